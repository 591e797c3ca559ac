// A stand-in for Play services Drive's Metadata (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

/**
 * A snapshot of a resource's metadata.
 */
public final class Metadata {

    private final DriveId driveId;
    private final String title;
    private final long fileSize;
    private final String alternateLink;
    private final String webContentLink;

    Metadata(DriveId driveId, String title, long fileSize, String alternateLink, String webContentLink) {
        this.driveId = driveId;
        this.title = title;
        this.fileSize = fileSize;
        this.alternateLink = alternateLink;
        this.webContentLink = webContentLink;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title the file was created with.
     */
    public String getOriginalFilename() {
        return title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getAlternateLink() {
        return alternateLink;
    }

    /**
     * Null for folders.
     */
    public String getWebContentLink() {
        return webContentLink;
    }

    /**
     * Nothing is ever trashed in the in-memory Drive.
     */
    public boolean isTrashed() {
        return false;
    }
}
