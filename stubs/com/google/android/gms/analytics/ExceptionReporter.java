// A stand-in for Play services' ExceptionReporter (com.google.android.gms.analytics), called members only.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An uncaught exception handler that sends a fatal exception hit to the tracker and then hands
 * the exception to the previous handler.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previousHandler;
    private ExceptionParser exceptionParser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previousHandler, Context context) {
        this.tracker = tracker;
        this.previousHandler = previousHandler;
        this.exceptionParser = new StandardExceptionParser(context, null);
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String threadName = thread != null ? thread.getName() : null;
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "exception");
            hit.put("&exd", exceptionParser.getDescription(threadName, throwable));
            hit.put("&exf", "1");
            tracker.send(hit);
        } catch (RuntimeException e) {
            // A failing report must not hide the original exception.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
