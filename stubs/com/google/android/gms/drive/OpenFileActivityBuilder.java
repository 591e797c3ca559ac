// A stand-in for Play services Drive's OpenFileActivityBuilder (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Builds the sender of the Drive file picker intent. The host answers it with a DriveId under
 * the extra "response_drive_id".
 */
public class OpenFileActivityBuilder {

    public static final String ACTION_PICK_FILE = "com.google.android.gms.drive.action.PICK_FILE";

    OpenFileActivityBuilder() {
    }

    public IntentSender build(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_PICK_FILE);
        return PendingIntent.getActivity(client.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE)
                .getIntentSender();
    }
}
