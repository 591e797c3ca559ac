package com.teamdev.projects.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dimensions by display density and reads the display size.
 */
public class DimensionUtil {

    private DimensionUtil() {
    }

    /**
     * Scales by display density and rounds. Example: 8dp at density 2.0 gives 16px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
