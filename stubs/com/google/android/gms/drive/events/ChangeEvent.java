// A stand-in for Play services Drive's ChangeEvent (com.google.android.gms.drive.events), called members only.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

/**
 * A change of one Drive resource.
 */
public final class ChangeEvent {

    private final DriveId driveId;

    public ChangeEvent(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    @Override
    public String toString() {
        return "ChangeEvent{" + driveId + "}";
    }
}
