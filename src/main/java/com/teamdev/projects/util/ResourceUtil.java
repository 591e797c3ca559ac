/*
 * Gives static access to app resources through the Resources object captured by inject. Every
 * getter dereferences it, so calling one before inject throws NullPointerException.
 */
package com.teamdev.projects.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;

public class ResourceUtil {

    private static Resources res;

    private ResourceUtil() {
    }

    public static void inject(Context context) {
        ResourceUtil.res = context.getResources();
    }

    public static String getString(@StringRes int id) {
        // getText may return styled text; toString keeps only the characters.
        return res.getText(id).toString();
    }

    public static int getColor(@ColorRes int id) {
        return res.getColor(id);
    }

    public static int getInteger(@IntegerRes int id) {
        return res.getInteger(id);
    }

    public static float getDimension(@DimenRes int id) {
        return res.getDimension(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return res.getDrawable(id);
    }

    public static XmlResourceParser getXml(int id) {
        return res.getXml(id);
    }

    public static Resources getResources() {
        return res;
    }

    /**
     * Truncates the pixel value to an int, unlike getDimension, which returns the exact float.
     */
    public static int getDimensionPixelOffset(@DimenRes int id) { return res.getDimensionPixelOffset(id); }

    /**
     * Converts density-independent pixels using the current display metrics: 16 dp at density 2.0
     * gives 32.0 px.
     */
    public static float getPxFromDp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
