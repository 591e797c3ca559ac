package com.teamdev.projects.util.screen;

import android.app.Activity;
import android.os.Bundle;

public class TestAccountManagerActivity extends Activity {

    private static final String EXTRA_KEY = "authAccount";

    private static final String EXTRA_VALUE = "test.user@accounts.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts a fixed account name under the picker's account-name key on its own intent and
        // returns it immediately, without showing any UI.
        getIntent().putExtra(EXTRA_KEY, EXTRA_VALUE);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
