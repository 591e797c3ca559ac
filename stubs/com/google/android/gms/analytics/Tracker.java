// A stand-in for Play services' analytics Tracker (com.google.android.gms.analytics), called members only.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Logs each hit it is given and keeps nothing.
 */
public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "Hit: " + params);
    }
}
