/*
 * Creates the intent that starts a screen for the given context.
 */
package com.teamdev.projects.util.screen;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {

    Intent getIntent(Context context);
}
