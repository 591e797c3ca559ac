package com.teamdev.projects.util.screen;

import android.app.Activity;
import android.os.Bundle;

public class TestAccountManagerActivity extends Activity {

    private static final String EXTRA_KEY = "authAccount";

    private static final String EXTRA_VALUE = "test.user@accounts.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts a fixed Google account under the picker's account-name and account-type keys on its
        // own intent and returns it immediately, without showing any UI.
        getIntent().putExtra(EXTRA_KEY, EXTRA_VALUE);
        getIntent().putExtra("accountType", "com.google");
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
