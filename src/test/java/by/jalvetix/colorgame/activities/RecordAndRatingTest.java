/*
 * Tests of the dialogs that follow a record game: the new-record dialog, which is replaced by the
 * rating dialog under the same tag, and the rating dialog's like, later and hate buttons, with the
 * store or web page they open and the rate flag they store in ExternalData. Dialogs are looked up
 * by the tag they were shown with, and the main looper is drained after each tap so the dialog
 * changes take effect before the checks.
 */
package by.jalvetix.colorgame.activities;

import static by.jalvetix.colorgame.activities.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.dialogs.NewRecordDialog;
import by.jalvetix.colorgame.dialogs.RateFragmentDialog;
import by.jalvetix.colorgame.managers.ExternalData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecordAndRatingTest {

    @After
    public void stopGames() {
        stopAll();
    }

    @Test
    public void recordGameShowsScoreThenRatingAndLikeOpensTheStoreOnce() {
        MainActivity activity = launch();
        // One point is a new best, so game over shows the record dialog; idle runs the tasks the
        // game-over screen posted.
        playToGameOver(activity, 1);
        idle();

        NewRecordDialog record = (NewRecordDialog) dialog(activity, "record");
        assertEquals("1", ((TextView) record.getView().findViewById(R.id.txt_newRecord_score)).getText().toString());
        // OK replaces the record dialog with the rating dialog under the same "record" tag.
        clickInDialog(activity, "record", R.id.bt_record_ok);
        assertTrue(dialog(activity, "record") instanceof RateFragmentDialog);

        // Like opens the market link for the app's package, stores that the app was rated and
        // closes the dialog.
        clickInDialog(activity, "record", R.id.bt_rate_like);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=by.jalvetix.colorgame"), store.getData());
        assertTrue(ExternalData.getAppRateState());
        assertNull(dialog(activity, "record"));

        // With the rate flag now set, OK on a later record dialog just closes it.
        NewRecordDialog.newInstance(activity, 2).show(activity.getSupportFragmentManager(), "record");
        idle();
        clickInDialog(activity, "record", R.id.bt_record_ok);
        assertNull(dialog(activity, "record"));
    }

    @Test
    public void recordDialogOffersTheRatingInTheActivityThatARotationCreates() {
        ActivityController<MainActivity> controller = start();
        NewRecordDialog.newInstance(controller.get(), 2).show(controller.get().getSupportFragmentManager(), "record");
        idle();

        // The record dialog is rebuilt in the new activity, and its OK must still offer the rating
        // there.
        controller.recreate();
        idle();
        clickInDialog(controller.get(), "record", R.id.bt_record_ok);
        assertTrue(dialog(controller.get(), "record") instanceof RateFragmentDialog);
    }

    @Test
    public void likeFallsBackToTheWebPageAndHateStoresButLaterDoesNot() {
        MainActivity activity = launch();
        // With activity checks on, an intent that no activity handles fails, so the market link
        // cannot open here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=by.jalvetix.colorgame"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page has a handler, so like must fall back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        showRating(activity);
        clickInDialog(activity, "rate", R.id.bt_rate_like);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Clears the flag that like just stored, so the next two taps start unrated.
        ExternalData.setAppRateState(false);
        showRating(activity);
        clickInDialog(activity, "rate", R.id.bt_rate_later);
        // Later closes the dialog without storing the flag.
        assertFalse(ExternalData.getAppRateState());
        assertNull(dialog(activity, "rate"));

        showRating(activity);
        clickInDialog(activity, "rate", R.id.bt_rate_hate);
        // Hate stores the flag but starts no activity.
        assertTrue(ExternalData.getAppRateState());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void showRating(MainActivity activity) {
        RateFragmentDialog.newInstance(activity).show(activity.getSupportFragmentManager(), "rate");
        idle();
        assertNotNull(dialog(activity, "rate"));
    }
}
