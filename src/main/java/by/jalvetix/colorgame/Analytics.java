/*
 * Sends analytics event hits through a Google Analytics tracker that is created on first request
 * and cached per TrackerName. The string constants are the category and action pairs that callers
 * pass to event. The tracker is built from the application context held by GameApp, so event and
 * getTracker can be called from anywhere once the application has been created.
 */
package by.jalvetix.colorgame;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Analytics {
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    private static final String PROPERTY_ID = "UA-00000000-0";

    public static final String CATEGORY_GAME = "Game";
    public static final String EVENT_START_GAME = "Start Game";
    public static final String EVENT_GAME_OVER = "Game Over";
    public static final String EVENT_START_PAUSE = "Pause";

    public static final String EVENT_SOUND = "Sound";
    public static final String EVENT_SOUND_CHANGE_STATE = "Sound: state changed";

    public static final String CATEGORY_SOCIAL = "Social";
    public static final String EVENT_FACEBOOK_SHARE = "Facebook: share";
    public static final String EVENT_FACEBOOK_INVITE = "Facebook: invite";
    public static final String EVENT_VK_SHARE = "Vkontakte: share";

    public static final String CATEGORY_MARKET = "Google play";
    public static final String EVENT_MARKET_LIKE = "Market: like";
    public static final String EVENT_MARKET_HATE = "Market: hate";
    public static final String EVENT_MARKET_LATER = "Market: later";

    /**
     * Holds at most one tracker per name, because getTracker only creates one when the key is
     * missing. getTracker reads and writes this map under its class lock.
     */
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public synchronized static Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            // GameApp.onCreate is what sets this context, so trackers can only be built after the
            // application has been created.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(GameApp.getContext());
            Tracker t;
            // APP_TRACKER is configured by the property id in code, and GLOBAL_TRACKER by the
            // global_tracker XML resource.
            if (trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker(PROPERTY_ID);
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * For example, event(CATEGORY_GAME, EVENT_START_GAME) sends category "Game" and action "Start
     * Game" through the app tracker, creating that tracker on the first call.
     */
    public static void event(String categoryId, String actionId) {
        Tracker tracker = getTracker(Analytics.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .build());
    }
}
