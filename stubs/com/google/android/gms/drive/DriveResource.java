// A stand-in for Play services Drive's DriveResource (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.events.ChangeListener;

/**
 * A file or folder in Drive.
 */
public interface DriveResource {

    PendingResult<MetadataResult> getMetadata(GoogleApiClient client);

    PendingResult<Status> addChangeListener(GoogleApiClient client, ChangeListener listener);

    PendingResult<Status> removeChangeListener(GoogleApiClient client, ChangeListener listener);

    /**
     * A resource's metadata; null when the resource is unknown.
     */
    interface MetadataResult extends Result {

        Metadata getMetadata();
    }
}
