// A stand-in for Play services' UserRecoverableAuthException (com.google.android.gms.auth), called members only.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * An authentication failure that the user can fix through the carried intent.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
