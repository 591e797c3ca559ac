/*
 * Gives a fixed temp photo location in the app's external pictures directory and builds
 * timestamped file names for uploads.
 */
package com.teamdev.projects.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageTempFileUtil {

    private static final String FILE_NAME = "temp.jpg";
    private static final String PERMANENT_FILE_NAME_PREFIX = "PHOTO_";


    private static final String EXTENTION = ".jpg";

    public static File getTempFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File tempFile = new File(dir, FILE_NAME);
        return tempFile;
    }

    public static String getUploadPath(String oldPath) {
        // Keeps the path up to and including its last '/' and swaps in the new name, so
        // "/a/b/temp.jpg" becomes "/a/b/PHOTO_<stamp>.jpg". With no '/', the index is -1 + 1 = 0
        // and only the new name is returned.
        return oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + getUploadFileName();
    }

    private static String getUploadFileName() {
        // hh is the 12-hour clock, and no AM/PM field is included.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_hhmmss", Locale.US);
        String timeStamp = formatter.format(new Date());
        return PERMANENT_FILE_NAME_PREFIX + timeStamp + EXTENTION;
    }

}
