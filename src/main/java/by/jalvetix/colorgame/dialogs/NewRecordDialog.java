/*
 * Shows the score of a new record in a titleless dialog with a transparent window background.
 * Tapping OK closes it and, unless the rating prompt has already been answered, opens
 * RateFragmentDialog in the same activity. The activity used for that next dialog comes from the
 * static field rather than from getActivity.
 */
package by.jalvetix.colorgame.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.managers.ExternalData;

public class NewRecordDialog extends DialogFragment implements View.OnClickListener {
	private static FragmentActivity _activity;
	private static int _score;

	public NewRecordDialog() {
	}

	/**
	 * Activity and score are kept in static fields. The latest call sets them for every instance
	 * of this dialog, and onCreate sets the activity again when the dialog is shown in a new one.
	 */
	public static NewRecordDialog newInstance(FragmentActivity activity, int score) {
		_activity = activity;
		_score = score;
		return new NewRecordDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_new_record, container, false);
		v.findViewById(R.id.bt_record_ok).setOnClickListener(this);
		TextView score = (TextView) v.findViewById(R.id.txt_newRecord_score);
		// The score is read from the static field when the view is built, so this shows the score
		// from the latest newInstance call.
		score.setText(String.valueOf(_score));
		return v;
	}

	@Override
	public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// With a transparent window, only the drawn layout is visible, not the default dialog
		// frame around it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_record_ok) {
			// The rate dialog is opened through the static activity, which still refers to the
			// activity after this fragment has been dismissed.
			dismiss();

			// RateFragmentDialog stores true for like or hate, but not for later. A player who
			// picks later is therefore asked again on the next record.
			if (!ExternalData.getAppRateState()) {
				RateFragmentDialog rateFragmentDialog = RateFragmentDialog.newInstance(_activity);
				rateFragmentDialog.show(_activity.getSupportFragmentManager(), "record");
			}
		}
	}
}
