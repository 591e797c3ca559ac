// A stand-in for Play services Drive's DriveFolder (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

/**
 * A folder in Drive.
 */
public interface DriveFolder extends DriveResource {

    PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query);

    PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet);

    /**
     * Creates the file with the given contents; the listeners later added to it are told of the
     * new file by a change event.
     */
    PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                              DriveContents contents);

    /**
     * A created or found folder.
     */
    interface DriveFolderResult extends Result {

        DriveFolder getDriveFolder();

        Status getStatus();
    }

    /**
     * A created file.
     */
    interface DriveFileResult extends Result {

        DriveFile getDriveFile();
    }
}
