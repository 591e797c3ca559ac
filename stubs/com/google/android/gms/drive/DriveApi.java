// A stand-in for Play services Drive's DriveApi (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Entry calls of the Drive API.
 */
public interface DriveApi {

    DriveFolder getRootFolder(GoogleApiClient client);

    DriveFolder getFolder(GoogleApiClient client, DriveId driveId);

    DriveFile getFile(GoogleApiClient client, DriveId driveId);

    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client);

    /**
     * Delivers the change events that are due to the registered listeners.
     */
    PendingResult<Status> requestSync(GoogleApiClient client);

    OpenFileActivityBuilder newOpenFileActivityBuilder();

    /**
     * The DriveId of the resource with the given resource id.
     */
    PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId);

    /**
     * A resource's DriveId, null when none has that resource id.
     */
    interface DriveIdResult extends Result {

        DriveId getDriveId();
    }

    /**
     * New, empty contents for a file to be created.
     */
    interface DriveContentsResult extends Result {

        DriveContents getDriveContents();
    }

    /**
     * The metadata of the resources a query found.
     */
    interface MetadataBufferResult extends Result {

        MetadataBuffer getMetadataBuffer();

        void release();
    }
}
