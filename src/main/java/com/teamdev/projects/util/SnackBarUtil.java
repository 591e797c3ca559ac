/*
 * Builds long-duration Snackbars without showing them, so the caller must call show(). Overloads
 * without a view attach to the content view of the last activity and color the text white. A null
 * view is logged to Crashlytics and sent down that same path.
 */
package com.teamdev.projects.util;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.ViewComponentService;

public class SnackBarUtil {
    private SnackBarUtil() {
    }

    public static Snackbar make(String message) {
        ViewComponentService viewService = ServiceManager.getInstance().getViewComponentService();
        // The content view goes through make(View, String), so this path also gets the action text
        // color.
        Snackbar s = make(viewService.getLastActivity().findViewById(android.R.id.content), message);
        // Finds the message TextView inside the snackbar layout by its snackbar_text id.
        TextView snackBarTextView = (TextView) s.getView().findViewById(R.id.snackbar_text);
        snackBarTextView.setTextColor(ResourceUtil.getColor(android.R.color.white));
        return s;
    }

    public static Snackbar make(int stringId) {
        return make(ResourceUtil.getString(stringId));
    }
    
    public static Snackbar make(View v, int stringId) {
        return make(v, ResourceUtil.getString(stringId));
    }

    public static Snackbar make(View v, String text) {
        Snackbar snackbar;
        if (v == null) {
            Crashlytics.log(Log.WARN, SnackBarUtil.class.getSimpleName(),
                    "Passed to SnackBarUtil#make(View, String) view is null.");
            snackbar = make(text);
        } else {
            snackbar = Snackbar.make(v, text, Snackbar.LENGTH_LONG)
                    .setActionTextColor(ResourceUtil.getColor(R.color.snack_bar_action));
        }
        return snackbar;

    }
}
