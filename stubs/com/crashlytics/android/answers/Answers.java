// A stand-in for Answers (com.crashlytics.android.answers.Answers), called members only.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Logs the events it is given to {@link android.util.Log}.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", "Login: " + event);
    }
}
