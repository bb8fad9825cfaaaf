/** Stand-in for Google's sample helper BaseGameUtils: starts a connection failure's resolution, or shows an error dialog. */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
    /** Returns true when a resolution was started. */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        new AlertDialog.Builder(activity)
                .setMessage(fallbackErrorMessage)
                .setNeutralButton(android.R.string.ok, null)
                .create()
                .show();
        return false;
    }
}
