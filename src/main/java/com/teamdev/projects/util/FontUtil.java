/*
 * Applies font families and styles to TextViews. Each Typeface is cached by its (family, style)
 * pair in a static map, so repeated calls reuse one object. On Jelly Bean and later the public
 * setters use the named sans-serif families; below that they fall back to built-in default
 * typefaces. setTypeface(TextView, boolean, boolean, boolean) makes no version check.
 */
package com.teamdev.projects.util;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.util.Pair;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    private static final String MEDIUM = "sans-serif-medium";
    private static final String LIGHT = "sans-serif-light";
    private static final String NORMAL = "sans-serif";
    private static final String BOLD = "sans-serif-bold";

    /**
     * Keys rely on Pair's equals and hashCode over both members, so an equal family and style
     * share one entry.
     */
    private static final Map<Pair<String, Integer>, Typeface> typefaces = new HashMap<>();

    private FontUtil() {
    }

    private static void setTypeface(TextView textView, String family, int typeface) {
        final Pair<String, Integer> key = new Pair<>(family, typeface);
        if (typefaces.get(key) == null) {
            typefaces.put(key, Typeface.create(family, typeface));
        }
        textView.setTypeface(typefaces.get(key));
    }

    public static void setTypefaceLight(TextView textView) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            setTypeface(textView, LIGHT, Typeface.NORMAL);
        } else {
            // Below Jelly Bean, light has no fallback of its own and ends up as Typeface.DEFAULT
            // through setTypefaceRegular.
            setTypefaceRegular(textView);
        }
    }

    public static void setTypefaceRegular(TextView textView) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            setTypeface(textView, NORMAL, Typeface.NORMAL);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void setTypefaceMedium(TextView textView) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            setTypeface(textView, MEDIUM, Typeface.NORMAL);
        } else {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void setTypefaceBold(TextView textView) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            setTypeface(textView, BOLD, Typeface.BOLD);
        } else {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void setTypeface(TextView textView, boolean bold, boolean italic, boolean light) {
        int style = Typeface.NORMAL;
        // Style flags are summed: BOLD (1) plus ITALIC (2) gives 3, the BOLD_ITALIC value.
        style += bold ? Typeface.BOLD : 0;
        style += italic ? Typeface.ITALIC : 0;
        setTypeface(textView, light ? LIGHT : NORMAL, style);
    }
}
