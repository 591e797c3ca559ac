/*
 * Makes the intent that starts account selection for login. It hands the work to one of two
 * IntentFactory singletons, depending on a test flag that can be switched on once.
 */
package com.teamdev.projects.util.intent;

import android.content.Context;
import android.content.Intent;

import com.teamdev.projects.util.screen.AccountManagerIntentFactory;
import com.teamdev.projects.util.screen.IntentFactory;
import com.teamdev.projects.util.screen.TestAccountManagerIntentFactory;

public class LoginIntentFactory {

    /**
     * This is a public, non-final shared instance, so the test flag set on it affects every caller
     * that uses INSTANCE.
     */
    public static LoginIntentFactory INSTANCE = new LoginIntentFactory();

    /**
     * Nothing here resets this flag, so once enableTestMode is called, test mode stays on for the
     * life of the instance.
     */
    private boolean isTest = false;

    /**
     * The factory is chosen again on every call, so enabling test mode takes effect on the next
     * intent.
     */
    public Intent newIntent(Context context) {
        IntentFactory intentFactory = isTest
                ? TestAccountManagerIntentFactory.getInstance()
                : AccountManagerIntentFactory.getInstance();
        return intentFactory.getIntent(context);
    }

    public void enableTestMode() {
        isTest = true;
    }
}
