/*
 * Builds an explicit intent for TestAccountManagerActivity, which returns a fixed account at once
 * without showing any UI. It uses the same lazy, lock-guarded singleton as
 * AccountManagerIntentFactory.
 */
package com.teamdev.projects.util.screen;

import android.content.Context;
import android.content.Intent;

public class TestAccountManagerIntentFactory implements IntentFactory {

    private static TestAccountManagerIntentFactory instance;

    private static final Object lock = new Object();

    private TestAccountManagerIntentFactory() {
    }

    public static TestAccountManagerIntentFactory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TestAccountManagerIntentFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Intent getIntent(Context context) {
        // Points the intent at a class inside this app, so it opens that activity directly instead
        // of the picker.
        return new Intent(context, TestAccountManagerActivity.class);
    }
}
