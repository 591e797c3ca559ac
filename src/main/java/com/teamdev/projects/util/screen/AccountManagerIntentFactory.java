/*
 * Builds the Google Play services account-picker intent used for a real login. It is offered as a
 * lazily created singleton behind the IntentFactory interface.
 */
package com.teamdev.projects.util.screen;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;

public class AccountManagerIntentFactory implements IntentFactory {

    private static AccountManagerIntentFactory instance;

    private static final Object lock = new Object();

    private AccountManagerIntentFactory() {
    }

    /**
     * The instance is created on first use. The null check is repeated inside the lock so that two
     * threads arriving together create only one factory.
     */
    public static AccountManagerIntentFactory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountManagerIntentFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Intent getIntent(Context context) {
        // In order, these arguments mean: no preselected account, no fixed list of allowed
        // accounts, only "com.google" account types, no forced prompt, and null for the
        // description text and the add-account settings.
        return AccountPicker.newChooseAccountIntent(
                null,
                null,
                new String[]{"com.google"},
                false,
                null,
                null,
                null,
                null
        );
    }
}
