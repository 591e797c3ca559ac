/*
 * Broadcast receiver that checks connectivity on every intent it gets, whatever the action, and
 * posts the result as a ConnectionStateChangedEvent on the app's event bus. The static isConnected
 * helper can also be called directly. It caches the system ConnectivityManager in a static field
 * shared by all callers.
 */
package com.teamdev.projects.app.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;

public class ConnectionManager extends BroadcastReceiver {

    private static ConnectivityManager connectivityManager;

    public static boolean isConnected(Context context) {

        // Double-checked lazy initialization: only the first caller fetches the service under the
        // class lock, and later calls skip the lock.
        if (connectivityManager == null) {

            synchronized (ConnectionManager.class) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }

        }

        final NetworkInfo activeNetwork =
                connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected. A network that is still connecting counts as
        // connected.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean connected = isConnected(context);

        Log.d(ConnectionManager.class.getSimpleName(), String.valueOf(connected) + " " + intent.getAction());

        ServiceManager.getInstance().getEventBus().post(new ConnectionStateChangedEvent(connected));
    }
}
