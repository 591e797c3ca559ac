// A stand-in for Play services Drive's DriveFile (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

/**
 * A file in Drive.
 */
public interface DriveFile extends DriveResource {
}
