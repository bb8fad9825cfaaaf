package by.jalvetix.colorgame.dialogs;

import by.jalvetix.colorgame.R;

/**
 * Tells that a connection, sign-in or share failed. OK dismisses it.
 */
public class ErrorConnectionDialog extends LayoutDialog {

	public ErrorConnectionDialog() {
		super(R.layout.dialog_error_connection);
	}

	public static ErrorConnectionDialog newInstance() {
		return new ErrorConnectionDialog();
	}
}
