// A stand-in for Play services Drive's query Filter (com.google.android.gms.drive.query), called members only.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * A condition on a resource's metadata.
 */
public interface Filter {

    boolean matches(Metadata metadata);
}
