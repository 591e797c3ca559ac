package com.teamdev.projects.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard and clears the focus of the activity's focused view.
 */
public class KeyboardHiderUtil {

    private KeyboardHiderUtil() {
    }

    /**
     * Does nothing for a null activity or when no view has focus.
     */
    public static void hideKeyboardAndClearFocus(Activity activity) {
        if (activity == null) {
            return;
        }
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        focusedView.clearFocus();
    }
}
