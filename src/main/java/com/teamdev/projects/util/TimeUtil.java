/*
 * Works as a tag-keyed stopwatch. set records a start time, and print logs the milliseconds since
 * the last set or print for that tag and then restarts it.
 */
package com.teamdev.projects.util;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtil {

    private static final String DEFAULT_TAG = "TIME";
    private static Map<String, Long> time = new HashMap<>();

    private TimeUtil() {
    }

    public static void set(String tag) {
        time.put(tag, System.nanoTime());
    }

    public static void print(String tag, String message) {
        long newTime = System.nanoTime();
        Long oldTimeLong = time.get(tag);
        // Without a prior set the start is 0, so the logged value is just nanoTime / 1,000,000.
        long oldTime = oldTimeLong != null ? oldTimeLong : 0;
        Log.d("TIME_" + tag, message + ": " + (newTime - oldTime) / 1000000);
        time.put(tag, newTime);
    }

    public static String timestamp() {
        return String.valueOf(new Date().getTime());
    }
}
