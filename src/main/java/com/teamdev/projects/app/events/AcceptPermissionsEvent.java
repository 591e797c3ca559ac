/*
 * Immutable bus event that carries the Intent it was built with and returns the same reference.
 */
package com.teamdev.projects.app.events;

import android.content.Intent;

public class AcceptPermissionsEvent {

    private final Intent intent;


    public AcceptPermissionsEvent(Intent intent) {
        this.intent = intent;
    }


    public Intent getIntent() {
        return intent;
    }
}
