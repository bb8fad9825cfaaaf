package by.jalvetix.colorgame.dialogs;

import by.jalvetix.colorgame.R;

/**
 * Shows an indeterminate progress bar while a share runs. Its caller dismisses it.
 */
public class ProgressFragmentDialog extends LayoutDialog {

	public ProgressFragmentDialog() {
		super(R.layout.dialog_progress);
	}

	public static ProgressFragmentDialog newInstance() {
		return new ProgressFragmentDialog();
	}
}
