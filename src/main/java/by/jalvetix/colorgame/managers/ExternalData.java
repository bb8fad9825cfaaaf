/*
 * Saves a few app settings and counters as key-value pairs in a private SharedPreferences file
 * named after the app package. Each getter and setter opens that file again through GameApp's
 * context, so GameApp must have its context set before any call. Setters write with apply(), which
 * updates the in-memory store at once and saves to disk in the background, so a get right after a
 * set already sees the new value.
 */
package by.jalvetix.colorgame.managers;

import android.content.Context;
import android.content.SharedPreferences;

import by.jalvetix.colorgame.GameApp;

public class ExternalData{

    /**
     * Preference keys; renaming one leaves values already saved under the old key unread, and
     * readers fall back to their defaults.
     */
    private final static String BEST_SCORE = "bestScore";
    private final static String SOUND_STATE = "soundState";
    private final static String SHARE_TIME = "shareTime";
    private final static String APP_RATE = "appRate";
    private final static String AD_STATE = "adState";

    public static int getBestScore()
    {
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        // Zero until a score has been stored, so any first real score above 0 can replace it.
        return prefs.getInt(BEST_SCORE, 0);
    }

    public static void setBestScore(int newBestScore){
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(BEST_SCORE, newBestScore).apply();
    }

    public static boolean getSoundState()
    {
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        // Sound is on by default, so a fresh install plays sound until false is stored.
        return prefs.getBoolean(SOUND_STATE, true);
    }

    public static void setSoundState(boolean newState){
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SOUND_STATE, newState).apply();
    }

    public static long getShareTime()
    {
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        // Zero until setShareTime has stored a value.
        return prefs.getLong(SHARE_TIME, 0);
    }

    public static void setShareTime(long newTime){
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putLong(SHARE_TIME, newTime).apply();
    }

    public static boolean getAppRateState()
    {
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        // False until set, and the same default holds for the ad flag below.
        return prefs.getBoolean(APP_RATE, false);
    }

    public static void setAppRateState(boolean newState){
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(APP_RATE, newState).apply();
    }

    public static boolean getAdState()
    {
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(AD_STATE, false);
    }

    public static void setAdState(boolean newState){
        SharedPreferences prefs = GameApp.getContext().getSharedPreferences(GameApp.getAppPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(AD_STATE, newState).apply();
    }
}
