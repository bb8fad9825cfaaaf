/*
 * Robolectric tests of the main screen flow, run through GameDriver: each test launches
 * MainActivity, taps through the start, game, pause and settings screens, then checks the shown
 * views, the values stored through ExternalData and the sound pool. The level clock is checked in
 * real time, so several tests sleep and then drain the main looper before reading it. The @After
 * hook stops every activity a test launched, so no game is still running when the next test
 * starts.
 */
package by.jalvetix.colorgame.activities;

import static by.jalvetix.colorgame.activities.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.SoundPool;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.defaults.GameDefaults;
import by.jalvetix.colorgame.managers.ExternalData;
import by.jalvetix.colorgame.managers.SoundManager;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs after each test and backgrounds every launched activity, which pauses its game before
     * the next test begins.
     */
    @After
    public void stopGames() {
        stopAll();
    }

    @Test
    public void launchShowsStartScreenWithFieldSizedFromScreenWidth() {
        MainActivity activity = launch();

        assertEquals(START, screen(activity));
        // Launch must keep the screen on and set full brightness on the window.
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1f, window.screenBrightness, 0f);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        TableLayout field = (TableLayout) activity.findViewById(R.id.squares_layout);
        // The field is the screen width less a 4% margin on each side, each margin cut to an int:
        // at 480 px wide, 480 * 0.04 = 19.2 gives 19, so 480 - 2 * 19 = 442.
        assertEquals(width - 2 * (int) (width * 0.04f), field.getLayoutParams().width);
    }

    @Test
    public void tappingTheLighterSquareScoresAndGrowsTheGrid() {
        MainActivity activity = launch();
        click(activity, R.id.bt_start_game);

        assertEquals(GAME, screen(activity));
        assertEquals("0", text(activity, R.id.txt_your_score));
        // Index 0 is the first grid of a game, so with the shown table a new game has 2 * 2 = 4
        // squares.
        int size = GameDefaults.LEVEL_MATRIX_SIZES_ARRAY[0];
        assertEquals(size * size, squares(activity).size());

        // Tapping the darker square leaves the score at 0.
        wrongSquare(activity).performClick();
        assertEquals("0", text(activity, R.id.txt_your_score));

        // Paused, the clock shows exactly the time left; the tap adds 3.0 s, then it runs again.
        timerAfterTick(activity);
        click(activity, R.id.bt_pause);
        float before = Float.parseFloat(text(activity, R.id.txt_level_timer));
        // The tap lands while the pause screen shows; performClick calls the square's listener
        // directly, whatever screen is displayed.
        correctSquare(activity).performClick();
        activity.onBackPressed();
        float after = Float.parseFloat(timerAfterTick(activity));
        // After resuming, up to 250 ms pass before the label is read, so the shown time falls
        // short of before + 3.0: a clock paused at 4.2 must read between 6.7 and 7.2.
        assertTrue(before + " -> " + after, after > before + 2.5f && after < before + 3.0f);
        assertEquals("1", text(activity, R.id.txt_your_score));
        // The best score follows the score during the game, not only at game over.
        assertEquals("1", text(activity, R.id.txt_best_score));
        // One point moves to index 1 of the table, a 3 * 3 grid with the shown values.
        size = GameDefaults.LEVEL_MATRIX_SIZES_ARRAY[1];
        assertEquals(size * size, squares(activity).size());
    }

    /**
     * Sleeps 250 ms of real time, then drains the main looper so the clock's pending update runs
     * before the label is read.
     */
    private static String timerAfterTick(MainActivity activity) {
        sleep(250);
        idle();
        return text(activity, R.id.txt_level_timer);
    }

    @Test
    public void runningOutOfTimeEndsTheGameAndStoresTheBestScore() {
        MainActivity activity = launch();
        click(activity, R.id.bt_start_game);
        correctSquare(activity).performClick();

        // After 5.5 s of real time with no tap the clock label must already be red; the game-over
        // screen must then follow within 5 s more.
        sleep(5500);
        idle();
        assertEquals(Color.RED, ((android.widget.TextView) activity.findViewById(R.id.txt_level_timer))
                .getCurrentTextColor());

        waitFor(activity, GAME_OVER, 5000);
        assertEquals("1", text(activity, R.id.txt_resultScore));
        // The single point is kept as the best score in ExternalData, which later launches read.
        assertEquals(1, ExternalData.getBestScore());
    }

    @Test
    public void pauseFreezesTheClockAndBackOrResumeGoesOn() {
        // The controller is kept so the test can send the activity to the background and bring it
        // back.
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        click(activity, R.id.bt_start_game);

        click(activity, R.id.bt_pause);
        assertEquals(PAUSE, screen(activity));
        String frozen = text(activity, R.id.txt_level_timer);
        // While paused a tick leaves the label unchanged.
        assertEquals(frozen, timerAfterTick(activity));

        activity.onBackPressed();
        assertEquals(GAME, screen(activity));
        // Back from the pause screen returns to the game, and the clock moves again.
        assertNotEquals(frozen, timerAfterTick(activity));

        // Backgrounding a running game leaves the pause screen showing, so after restart and
        // resume the player must tap resume to go on.
        controller.pause().stop();
        idle();
        assertEquals(PAUSE, screen(activity));
        controller.restart().resume();
        click(activity, R.id.bt_resume_game);
        assertEquals(GAME, screen(activity));
        assertNotEquals(frozen, timerAfterTick(activity));

        click(activity, R.id.bt_pause);
        // Restart from the pause screen begins a new game at score 0.
        click(activity, R.id.bt_restart_game);
        assertEquals(GAME, screen(activity));
        assertEquals("0", text(activity, R.id.txt_your_score));
    }

    @Test
    public void settingsToggleTheStoredSoundAndApplyGoesToPause() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.bt_settings);
        assertEquals(SETTINGS, screen(activity));
        // Sound starts on; each tap on the setting line flips it and writes the new state to
        // ExternalData at once, before apply is pressed.
        assertEquals("On", text(activity, R.id.txt_soundState));

        click(activity, R.id.ll_soundSettingLine);
        assertEquals("Off", text(activity, R.id.txt_soundState));
        assertFalse(ExternalData.getSoundState());

        // Apply goes to the pause screen even though settings was opened from the start screen.
        click(activity, R.id.bt_applySettings);
        assertEquals(PAUSE, screen(activity));

        // The shadow of SoundManager's own pool records which sound resources were played;
        // clearing it drops plays from earlier tests.
        ShadowSoundPool soundPool = shadowOf(soundPool());
        soundPool.clearPlayed();
        // A new activity reads the stored Off state, so a wrong tap makes no sound.
        activity = launch();
        click(activity, R.id.bt_start_game);
        wrongSquare(activity).performClick();
        assertFalse(soundPool.wasResourcePlayed(R.raw.incorrect));

        click(activity, R.id.bt_pause);
        // Settings opened from the pause screen turns the sound back on; back returns to the pause
        // screen, from which resume goes on with the game.
        click(activity, R.id.bt_settings_game);
        click(activity, R.id.ll_soundSettingLine);
        assertEquals("On", text(activity, R.id.txt_soundState));
        activity.onBackPressed();
        click(activity, R.id.bt_resume_game);
        wrongSquare(activity).performClick();
        // With sound on, the wrong tap plays the incorrect sound and not the correct one.
        assertTrue(soundPool.wasResourcePlayed(R.raw.incorrect));
        assertFalse(soundPool.wasResourcePlayed(R.raw.correct));
    }

    @Test
    public void restartAfterApplyingSettingsFromTheStartScreenStartsAGame() {
        // Apply from the start screen lands on the pause screen with no game begun; restart from
        // there must still start a first-level game.
        MainActivity activity = launch();
        click(activity, R.id.bt_settings);
        click(activity, R.id.bt_applySettings);
        click(activity, R.id.bt_restart_game);

        assertEquals(GAME, screen(activity));
        assertEquals("0", text(activity, R.id.txt_your_score));
        int size = GameDefaults.LEVEL_MATRIX_SIZES_ARRAY[0];
        assertEquals(size * size, squares(activity).size());
    }

    /**
     * SoundManager keeps its pool in a private field, so it is read by reflection from the shared
     * instance.
     */
    private static SoundPool soundPool() throws Exception {
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(SoundManager.getInstance());
    }

    @Test
    public void storedAdFlagAddsTheBannerAndNoFlagAddsNone() {
        // With no ad flag stored, the ad layout stays empty.
        LinearLayout adLayout = (LinearLayout) launch().findViewById(R.id.ll_adLayout);
        assertEquals(0, adLayout.getChildCount());

        ExternalData.setAdState(true);
        // Each launch reads the stored flag anew, so this second launch adds one AdView.
        adLayout = (LinearLayout) launch().findViewById(R.id.ll_adLayout);
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
    }

    @Test
    public void gameEventsAndActivityStartGoToTheTracker() {
        // Clearing the log first leaves only this test's entries to search.
        ShadowLog.clear();
        MainActivity activity = launch();
        click(activity, R.id.bt_start_game);
        click(activity, R.id.bt_pause);

        String log = ShadowLog.getLogs().toString();
        // The activity start and the two game events must all appear in the log.
        assertTrue(log, log.contains("activity start: " + MainActivity.class.getName()));
        assertTrue(log, log.contains("Start Game"));
        assertTrue(log, log.contains("Pause"));
    }
}
