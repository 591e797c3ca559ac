// A stand-in for Crashlytics (com.crashlytics.android.Crashlytics), called members only.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit. Log lines go to {@link android.util.Log}; nothing is sent anywhere.
 */
public class Crashlytics extends Kit {

    private Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Builds the kit; the core settings are accepted and not used.
     */
    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
