package by.jalvetix.colorgame.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import by.jalvetix.colorgame.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives MainActivity as a player would: taps, the real countdown and the main looper.
 */
final class GameDriver {
    static final int START = 0, GAME = 1, GAME_OVER = 2, PAUSE = 3, SETTINGS = 7;

    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        idle();
        return controller;
    }

    static MainActivity launch() {
        return start().get();
    }

    /**
     * Sends every launched activity to the background, which pauses its game: the game services
     * are one per process, so a game left running would end into the next test's activity.
     */
    static void stopAll() {
        for (ActivityController<MainActivity> controller : launched) {
            controller.pause().stop();
        }
        launched.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int screen(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild();
    }

    static List<View> squares(MainActivity activity) {
        List<View> squares = new ArrayList<>();
        ViewGroup field = (ViewGroup) activity.findViewById(R.id.squares_layout);
        for (int i = 0; i < field.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) field.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                squares.add(row.getChildAt(j));
            }
        }
        return squares;
    }

    static View correctSquare(MainActivity activity) {
        return squareWith(activity, activity.correctSquareClickListener);
    }

    static View wrongSquare(MainActivity activity) {
        return squareWith(activity, activity.incorrectSquareClickListener);
    }

    private static View squareWith(MainActivity activity, View.OnClickListener listener) {
        for (View square : squares(activity)) {
            if (shadowOf(square).getOnClickListener() == listener) {
                return square;
            }
        }
        throw new AssertionError("no such square");
    }

    /**
     * Starts a game, scores the given points and lets the clock run out. Returns as soon as the
     * game-over screen shows, before the tasks that screen posted have run.
     */
    static void playToGameOver(MainActivity activity, int points) {
        click(activity, R.id.bt_start_game);
        for (int i = 0; i < points; i++) {
            correctSquare(activity).performClick();
        }
        waitFor(activity, GAME_OVER, 15000);
    }

    /** Runs the main looper task by task, in real time, until the screen shows. */
    static void waitFor(Activity activity, int screen, long timeoutMillis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMillis;
        while (screen(activity) != screen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + screen + " not shown, at " + screen(activity));
            }
            if (looper.isIdle()) {
                sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void tapInDialog(MainActivity activity, String tag, int id) {
        DialogFragment dialog = dialog(activity, tag);
        assertNotNull(tag + " dialog", dialog);
        dialog.getView().findViewById(id).performClick();
    }

    static void clickInDialog(MainActivity activity, String tag, int id) {
        tapInDialog(activity, tag, id);
        idle();
    }

    /** Runs the main looper task by task until a dialog with the tag shows. */
    static void runUntilDialog(MainActivity activity, String tag) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (dialog(activity, tag) == null) {
            assertFalse("no " + tag + " dialog", looper.isIdle());
            looper.runOneTask();
        }
    }

    private GameDriver() {
    }
}
