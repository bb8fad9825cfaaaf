package by.jalvetix.colorgame.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.jalvetix.colorgame.R;

/**
 * A dialog with no title and a transparent window that shows only its own layout. A bt_dialog_ok
 * button in that layout dismisses it; without one, the caller dismisses it.
 */
abstract class LayoutDialog extends DialogFragment implements View.OnClickListener {
	private final int layoutId;

	LayoutDialog(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(layoutId, container, false);
		View okButton = v.findViewById(R.id.bt_dialog_ok);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
