/*
 * Wraps the camera launch in a Runnable so the caller decides when it runs. When run, it points
 * the intent at the shared temp image file and starts it for a result from the last activity.
 */
package com.teamdev.projects.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.teamdev.projects.app.ServiceManager;

import java.io.File;

public class LaunchCameraUtil {
    public static Runnable getCameraLauncherTask(@Nullable final Context context, final Intent cameraIntent) {
        return new Runnable() {
            @Override
            public void run() {
                // A null context is resolved when the task runs, not when it is built, to the
                // application context of the last activity.
                Context context1 = context != null ? context : ServiceManager.getInstance().getViewComponentService().getLastActivity().getApplicationContext();
                File imageFile = ImageTempFileUtil.getTempFile(context1);
                if (imageFile != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    ServiceManager.getInstance().getViewComponentService().getLastActivity().startActivityForResult(cameraIntent, 153);
                }
            }
        };
    }
}
