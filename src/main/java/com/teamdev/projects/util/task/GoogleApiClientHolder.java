/*
 * Owns a GoogleApiClient with the Drive API and file scope, tied to the authenticated user's
 * account, and starts connecting it as soon as the holder is built. Code elsewhere gets the client
 * through getClient and checks isConnected before using it, as GoogleDriveRefresher does.
 * onConnected and onConnectionSuspended take no action. A failed connection is handed to the last
 * activity, either to run Play services' resolution or to show its error dialog. After a
 * resolution completes, reconnect can be called to try connect again.
 */
package com.teamdev.projects.util.task;

import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.AttachmentService;
import com.teamdev.projects.util.SnackBarUtil;

public class GoogleApiClientHolder implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;

    public GoogleApiClientHolder(Context context) {
        Log.d(AttachmentService.class.getSimpleName(), "Initializing drive client for " +
                ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .setAccountName(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
                .build();
        // connect returns at once; success or failure arrives later through the callbacks
        // registered on the builder above.
        mGoogleApiClient.connect();
    }

    public void reconnect() {
        mGoogleApiClient.connect();
    }

    /**
     * This is false until the asynchronous connect has finished, and again after a suspension or
     * failure.
     */
    public boolean isConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }


    public GoogleApiClient getClient() {
        return mGoogleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // The resolution starts on whichever activity was last recorded, with request code
                // 131, so the code that handles that activity's result has to use the same value.
                connectionResult.startResolutionForResult(ServiceManager
                        .getInstance().getViewComponentService().getLastActivity(), 131);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the user only gets a snackbar and no
                // retry is made.
                SnackBarUtil.make(R.string.drive_connection_error).show();
            }
        } else {
            // Errors without a resolution get Play services' standard error dialog, using request
            // code 0.
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
                    ServiceManager.getInstance().getViewComponentService().getLastActivity(), 0).show();
        }
    }

}
