/*
 * Tests of score sharing and of the leaderboard: a VK post logs one "onComplete" entry, and tests
 * count those entries to see how many posts went out. They cover the share offer at the first game
 * over, a VK post that outlives a rotation, Facebook sharing and invites, the leaderboard and
 * player rank loaded at game over, and the VK post made at most once a day. Answers arrive as
 * tasks on the main looper, so each step is followed by draining it.
 */
package by.jalvetix.colorgame.activities;

import static by.jalvetix.colorgame.activities.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.dialogs.ErrorConnectionDialog;
import by.jalvetix.colorgame.dialogs.ProgressFragmentDialog;
import by.jalvetix.colorgame.dialogs.ShareFragmentDialog;
import by.jalvetix.colorgame.dialogs.ThanksForSharingDialog;
import by.jalvetix.colorgame.items.LeaderboardListItem;
import by.jalvetix.colorgame.managers.ExternalData;
import by.jalvetix.colorgame.social.vk.VKApi;

import com.google.android.gms.common.ConnectionResult;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @After
    public void stopGames() {
        stopAll();
    }

    @Test
    public void firstGameOverOffersSharingAndVkPostsThenStaysLoggedIn() {
        MainActivity activity = launch();
        // Even a score of 0 brings the share offer at the first game over.
        playToGameOver(activity, 0);
        idle();

        // tapInDialog does not drain the looper, so runUntilDialog can stop as soon as the
        // progress dialog shows, before the post completes.
        tapInDialog(activity, "share", R.id.bt_shareScore_vk);
        runUntilDialog(activity, "loading");
        assertTrue(dialog(activity, "loading") instanceof ProgressFragmentDialog);
        // Draining the looper finishes the post: the progress dialog is gone, thanks shows and one
        // post is logged.
        idle();
        assertNull(dialog(activity, "loading"));
        assertTrue(dialog(activity, "ok") instanceof ThanksForSharingDialog);
        assertEquals(1, ShadowLog.getLogsForTag("onComplete").size());

        launch();
        // The VK login carries over into a new activity.
        assertTrue(VKSdk.isLoggedIn());
        // A new login with no share waiting posts nothing.
        VKApi.authorize();
        idle();
        // Still one logged post.
        assertEquals(1, ShadowLog.getLogsForTag("onComplete").size());
    }

    @Test
    public void vkShareRunningWhileTheScreenRotatesEndsInThanksOnTheNewScreen() {
        // Logged in, the post starts at once and its progress dialog shows before the rotation.
        launch();
        VKApi.authorize();
        idle();
        ActivityController<MainActivity> controller = start();
        ShareFragmentDialog.newInstance(controller.get(), 7).show(controller.get().getSupportFragmentManager(), "share");
        idle();

        // The rotation comes right after the tap with no idle between, so the post ends only in
        // the recreated activity, which must drop the progress dialog and show thanks.
        tapInDialog(controller.get(), "share", R.id.bt_shareScore_vk);
        controller.recreate();
        idle();
        assertNull(dialog(controller.get(), "loading"));
        assertTrue(dialog(controller.get(), "ok") instanceof ThanksForSharingDialog);
    }

    @Test
    public void facebookShareEndsInThanks() {
        MainActivity activity = openShareDialog();

        clickInDialog(activity, "share", R.id.bt_shareScore_fb);
        // A Facebook share replaces the share dialog with thanks.
        assertTrue(dialog(activity, "ok") instanceof ThanksForSharingDialog);
        assertNull(dialog(activity, "share"));
    }

    @Test
    public void inviteShowsTheRequestDialogAndCancelShowsTheError() {
        MainActivity activity = openShareDialog();

        clickInDialog(activity, "share", R.id.bt_inviteFriends_fb);
        // Inviting friends opens a request alert; its negative button counts as a cancel and
        // brings up the error dialog.
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Learn how to make your Android apps social", shadowOf(request).getMessage().toString());

        request.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dialog(activity, "error") instanceof ErrorConnectionDialog);
    }

    private static MainActivity openShareDialog() {
        MainActivity activity = launch();
        ShareFragmentDialog.newInstance(activity, 7).show(activity.getSupportFragmentManager(), "share");
        idle();
        return activity;
    }

    @Test
    public void gameOverLoadsTheLeaderboardAndThePlayersRank() {
        MainActivity activity = launch();
        // The stand-in's board lasts the whole run: this game scores more than any other test.
        playToGameOver(activity, 3);
        // The wait layout shows until the leaderboard answer, which idle delivers; the top row
        // then holds this game's 3.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_waitLayout).getVisibility());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_waitLayout).getVisibility());
        assertEquals("3", leaderboardRow(activity, 0).getScore());

        // The second game scores nothing, so the player row shows the best of 3 ranked first.
        click(activity, R.id.bt_Again);
        waitFor(activity, GAME_OVER, 10000);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_playerTopScore).getVisibility());
        assertTrue(text(activity, R.id.txt_player_nameRank).startsWith("1. "));
        assertEquals("3", text(activity, R.id.txt_player_score));

        click(activity, R.id.txt_googleLeaderboard);
        // The Google leaderboard link starts an activity for a result with request code 123.
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        activity.onConnectionFailed(new ConnectionResult(4, null));
        // After a failed connection the list holds three rows, headed by Player One.
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_leaderboard)).getAdapter().getCount());
        assertEquals("Player One", leaderboardRow(activity, 0).getPlayerName());

        // A cancelled result for request 9001 brings up the error dialog.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(dialog(activity, "error") instanceof ErrorConnectionDialog);
    }

    private static LeaderboardListItem leaderboardRow(MainActivity activity, int position) {
        // Rows of the leaderboard list are LeaderboardListItem objects, read back through the
        // ListView.
        return (LeaderboardListItem) ((ListView) activity.findViewById(R.id.list_leaderboard)).getItemAtPosition(position);
    }

    @Test
    public void dailyShareAfterGameOverPostsToVkOnceADay() {
        MainActivity activity = openShareDialog();
        // The first VK share stores a share time near zero; clearing the log drops its entry.
        clickInDialog(activity, "share", R.id.bt_shareScore_vk);
        ShadowLog.clear();
        // Robolectric's clock starts near 1970: move it to a day after the stored time of 0.
        SystemClock.setCurrentTimeMillis(2 * 86400000L);

        activity = launch();
        playToGameOver(activity, 0);
        idle();
        // Game over a day later posts once on its own and stores a new share time.
        assertEquals(1, ShadowLog.getLogsForTag("onComplete").size());
        assertTrue(ExternalData.getShareTime() > 0);

        click(activity, R.id.bt_Again);
        waitFor(activity, GAME_OVER, 10000);
        idle();
        // A second game over on the same day posts nothing more.
        assertEquals(1, ShadowLog.getLogsForTag("onComplete").size());
    }
}
