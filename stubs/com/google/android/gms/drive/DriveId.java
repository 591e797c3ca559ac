// A stand-in for Play services Drive's DriveId (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a resource of the in-memory Drive by its local id, with its server resource id.
 * {@link #encodeToString()} and {@link #decodeFromString(String)} round trip.
 */
public final class DriveId implements Parcelable {

    private static final String PREFIX = "DriveId:";

    private final String localId;
    private final String resourceId;

    DriveId(String localId, String resourceId) {
        this.localId = localId;
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * This form is plain text holding the local and resource ids. Play services also starts with
     * "DriveId:", but follows it with an encoded binary form, so strings from one do not decode in
     * the other.
     */
    public String encodeToString() {
        return PREFIX + localId + ":" + (resourceId == null ? "" : resourceId);
    }

    public static DriveId decodeFromString(String encoded) {
        if (encoded == null || !encoded.startsWith(PREFIX) || encoded.indexOf(':', PREFIX.length()) < 0) {
            throw new IllegalArgumentException("Not an encoded DriveId: " + encoded);
        }
        String rest = encoded.substring(PREFIX.length());
        int colon = rest.indexOf(':');
        String resource = rest.substring(colon + 1);
        return new DriveId(rest.substring(0, colon), resource.isEmpty() ? null : resource);
    }

    String getLocalId() {
        return localId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).localId.equals(localId);
    }

    @Override
    public int hashCode() {
        return localId.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localId);
        dest.writeString(resourceId);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString(), source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
