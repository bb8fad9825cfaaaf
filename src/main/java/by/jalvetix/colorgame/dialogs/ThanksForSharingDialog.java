package by.jalvetix.colorgame.dialogs;

import by.jalvetix.colorgame.R;

/**
 * Thanks the player once a share went through. OK dismisses it.
 */
public class ThanksForSharingDialog extends LayoutDialog {

	public ThanksForSharingDialog() {
		super(R.layout.dialog_thanks_for_sharing);
	}

	public static ThanksForSharingDialog newInstance() {
		return new ThanksForSharingDialog();
	}
}
