// A stand-in for Play services Drive's entry point (com.google.android.gms.drive.Drive), called members only.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The Drive API, its file scope, and the in-memory Drive that serves it.
 */
public final class Drive {

    public static final Api API = new Api("Drive.API");

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = DriveStore.INSTANCE;

    private Drive() {
    }
}
