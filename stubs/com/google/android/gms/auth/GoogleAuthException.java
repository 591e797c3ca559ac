// A stand-in for Play services' GoogleAuthException (com.google.android.gms.auth), called members only.
package com.google.android.gms.auth;

/**
 * An authentication failure that cannot be recovered from.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
