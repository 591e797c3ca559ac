/*
 * Strips line breaks from typed or pasted text, shared through the single INSTANCE.
 */
package com.teamdev.projects.widgets.listeners;

import android.text.InputFilter;
import android.text.Spanned;

public class DisableEnterInputFilter implements InputFilter {

    public static final DisableEnterInputFilter INSTANCE = new DisableEnterInputFilter();

    private DisableEnterInputFilter() {
        // private constructor
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart,
            int dend) {
        String raw = src.subSequence(start, end).toString();
        // Returning null keeps the input as it is; otherwise every newline is dropped, so pasting
        // "a\nb" inserts "ab".
        return raw.contains("\n") ? raw.replace("\n", "") : null;
    }
}
