/** Stand-in for Google Analytics' Tracker: writes each hit to the log instead of sending it. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit for " + trackingId + ": " + params);
    }
}
