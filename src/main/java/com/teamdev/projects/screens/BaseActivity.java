/*
 * Base activity for screens that clears the theme's window background on creation and runs actions
 * behind a runtime permission check. runWithPermission runs the action at once when the platform
 * predates runtime permissions or the permission is already held. Otherwise it requests the
 * permission and stores the action, and onRequestPermissionsResult runs that action if the first
 * result is a grant.
 */
package com.teamdev.projects.screens;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code passed with each permission request made by runWithPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 17;

    /**
     * Holds at most one action waiting for a permission result; a later request that needs asking
     * replaces it.
     */
    private Runnable pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // removes additional drawable from theme
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // removes additional drawable from theme
        getWindow().setBackgroundDrawable(null);
    }

    public void runWithPermission(String permission, @Nullable Runnable action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Permissions are granted on API < 23 in manifest
            if (action != null) {
                action.run();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                                                  new String[]{permission},
                                                  PERMISSION_REQUEST_CODE);
                // A null action may be stored here; onRequestPermissionsResult skips it because of
                // its null check.
                pendingAction = action;
            } else {
                if (action != null) {
                    action.run();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked, since runWithPermission asks for a single
        // permission at a time.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if (grantResults.length > 0
            && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && pendingAction != null) {
            pendingAction.run();
        }
    }
}
