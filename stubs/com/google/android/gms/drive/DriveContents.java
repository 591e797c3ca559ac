// A stand-in for Play services Drive's DriveContents (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bytes of a file, held in memory.
 */
public final class DriveContents {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    public void discard(GoogleApiClient client) {
        bytes.reset();
    }

    byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
