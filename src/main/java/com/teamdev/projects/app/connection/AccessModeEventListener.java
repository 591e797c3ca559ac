/*
 * Turns connection events from the bus into calls to enter or exit limited access mode. It fires
 * only when the connected flag differs from the last one it saw. A lock guards the compare and
 * update. The method also records how long the previous state lasted, then calls one of the two
 * abstract hooks.
 */
package com.teamdev.projects.app.connection;

import android.util.Log;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;

/**
 * Class listens for {@link ConnectionStateChangedEvent} and notifies only if
 * connection state was changed
 */
public abstract class AccessModeEventListener {

    private long tickTime = System.nanoTime();
    private long statusTime = 0;
    /**
     * Starts as the inverse of limited access mode, so an object created in limited mode ignores a
     * first "disconnected" event.
     */
    private boolean savedConnectionState = !(ServiceManager.getInstance().isLimitedAccessMode());

    @Subscribe
    public void accept(ConnectionStateChangedEvent event) {

        Log.d(AccessModeEventListener.class.getSimpleName(),
                "Recieved : " + event.isConnected() + " | " + savedConnectionState);

        synchronized (this) {

            // Duplicate events with the same flag are dropped here, so each hook fires once per
            // real transition.
            if (savedConnectionState != event.isConnected()) {
                savedConnectionState = event.isConnected();

                // The first measurement counts from object creation. For example, a flip at 1,000
                // ns then another at 6,000 ns gives 5,000 ns.
                statusTime = System.nanoTime() - tickTime;
                tickTime = System.nanoTime();

                notify(savedConnectionState);
            }

        }
    }

    private void notify(boolean connectionState) {
        if (connectionState) {
            exitLimitedAccessMode();
        } else {
            enterLimitedAccessMode();
        }
    }

    /**
     * @return time in nanoseconds of the previous connection state
     */
    public long getPreviousStateTime() {
        return statusTime;
    }

    public boolean isConnected() {
        return savedConnectionState;
    }

    public abstract void enterLimitedAccessMode();

    public abstract void exitLimitedAccessMode();

}
