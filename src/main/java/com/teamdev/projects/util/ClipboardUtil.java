/*
 * Writes plain text to the system clipboard under a label and reads it back, returning an empty
 * string rather than null whenever no plain-text clip is available.
 */
package com.teamdev.projects.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static final String LINK_TAG = "LINK_TAG";

    public static void copyToClipboard(Context context, String tag, String textToPut) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(tag, textToPut);
        clipboard.setPrimaryClip(clip);
    }

    public static String readFromClipboard(Context context) {
        String result = "";

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of a plain-text clip is read; a non-text clip or a null item text
        // both yield "".
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            result = text == null ? "" : text.toString();
        }
        return result;
    }
}
