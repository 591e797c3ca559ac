// A stand-in for Play services' GoogleAnalytics (com.google.android.gms.analytics), called members only.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Hands out trackers that only log their hits; there is nothing to dispatch.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void dispatchLocalHits() {
        Log.v("GoogleAnalytics", "dispatchLocalHits");
    }
}
