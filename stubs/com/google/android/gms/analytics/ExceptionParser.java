// A stand-in for Play services' ExceptionParser (com.google.android.gms.analytics), called members only.
package com.google.android.gms.analytics;

/**
 * Describes an uncaught exception for an exception hit.
 */
public interface ExceptionParser {

    String getDescription(String threadName, Throwable t);
}
