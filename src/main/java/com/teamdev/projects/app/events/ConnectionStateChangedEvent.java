/*
 * Immutable event carrying one connected flag, posted by ConnectionManager and read by
 * AccessModeEventListener.
 */
package com.teamdev.projects.app.events;

public class ConnectionStateChangedEvent {

    private final boolean connected;


    public ConnectionStateChangedEvent(boolean connected) {
        this.connected = connected;
    }


    public boolean isConnected() {
        return connected;
    }

}
