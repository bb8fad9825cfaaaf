/*
 * Asks the player to rate the game. Like opens the store page and stores the rated flag, hate
 * stores the flag without opening anything, and later stores nothing. Every choice logs a market
 * analytics event and then closes the dialog. NewRecordDialog reads the stored flag to decide
 * whether to show this dialog again.
 */
package by.jalvetix.colorgame.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.jalvetix.colorgame.Analytics;
import by.jalvetix.colorgame.GameApp;
import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.managers.ExternalData;

public class RateFragmentDialog extends DialogFragment implements View.OnClickListener {
	private static FragmentActivity _activity;

	public RateFragmentDialog() {
	}

	public static RateFragmentDialog newInstance(FragmentActivity activity) {
		_activity = activity;
		return new RateFragmentDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog shown again after a rotation uses the new activity.
		_activity = getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_app_rate, container, false);
		v.findViewById(R.id.bt_rate_like).setOnClickListener(this);
		v.findViewById(R.id.bt_rate_hate).setOnClickListener(this);
		v.findViewById(R.id.bt_rate_later).setOnClickListener(this);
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
	public void onClick(View view) {
		// An id that matches no case logs nothing, but the dialog is still dismissed below.
		switch (view.getId()) {
			case R.id.bt_rate_like:
				onLikeClick();
                Analytics.event(Analytics.CATEGORY_MARKET, Analytics.EVENT_MARKET_LIKE);
				break;
			case R.id.bt_rate_hate:
				onHateClick();
                Analytics.event(Analytics.CATEGORY_MARKET, Analytics.EVENT_MARKET_HATE);
				break;
			case R.id.bt_rate_later:
                Analytics.event(Analytics.CATEGORY_MARKET, Analytics.EVENT_MARKET_LATER);
				break;
		}

		// Dismissing comes after the store has been opened, so the static activity is used while
		// this fragment is still attached.
		dismiss();
	}

	private void onLikeClick() {
		// The market: scheme is handled by the store app. When no activity can handle it,
		// startActivity throws ActivityNotFoundException, and the same details page is opened as a
		// web URL instead.
		Uri uri = Uri.parse("market://details?id=" + GameApp.getAppPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			_activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			_activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + GameApp.getAppPackageName())));
		}

		// This runs only if one of the two startActivity calls returned. An exception from the web
		// fallback leaves the method before the flag is stored.
		ExternalData.setAppRateState(true);
	}

	private void onHateClick() {
		// Hate also stores the flag, so a player who declines is not asked again after the next
		// record.
		ExternalData.setAppRateState(true);
	}
}
