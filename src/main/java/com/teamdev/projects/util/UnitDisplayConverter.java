/*
 * Formats minute estimates as hours and minutes, and byte counts with binary units.
 */
package com.teamdev.projects.util;

import java.text.DecimalFormat;

public class UnitDisplayConverter {

    private static String[] fileSizeUnits;

    public static String convertEstimate(long estimate) {
        StringBuilder sb = new StringBuilder();
        // 125 gives "2h " and then "5m", so "2h 5m". 120 leaves a trailing space that trim
        // removes, and 0 alone gives "0h".
        if (estimate >= 60) {
            sb.append(estimate / 60).append("h").append(" ");
        }
        if (estimate % 60 != 0) {
            sb.append(estimate % 60).append("m");
        }
        if (estimate == 0) {
            sb.append("0h");
        }
        return sb.toString().trim();
    }

    public static String convertFileSize(long fileSize) {
        String s;
        if (fileSize <= 0 ) {
            s = "0B";
        } else {
            if (fileSizeUnits == null) {
                fileSizeUnits = new String[]{"B", "KB", "MB", "GB", "TB"};
            }
            // The unit index is the floor of log base 1024. 1536 gives about 1.058, so index 1 and
            // "1.5 KB"; 500 gives "500 B". Zero or less gives "0B" with no space.
            final int fileSizeUnit = (int) (Math.log10(fileSize) / Math.log10(1024));
            s = new DecimalFormat("#,##0.#").format(fileSize / Math.pow(1024, fileSizeUnit))
                    + " " + fileSizeUnits[fileSizeUnit];
        }
        return s;
    }
}
