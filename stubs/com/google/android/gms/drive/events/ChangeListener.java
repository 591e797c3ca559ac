// A stand-in for Play services Drive's ChangeListener (com.google.android.gms.drive.events), called members only.
package com.google.android.gms.drive.events;

/**
 * Told on the main thread when a resource it listens to changes.
 */
public interface ChangeListener {

    void onChange(ChangeEvent event);
}
