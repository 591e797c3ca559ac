/*
 * Wraps an Otto Bus so that objects posted from any thread reach subscribers on the main thread.
 * post queues the object in a Handler message, and the handler posts it to the bus. Register and
 * unregister go straight to the bus.
 */
package com.teamdev.projects.app.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.otto.Bus;

public class EventBusHelper {

    private static final int WHAT = 19;

    private final Bus mBus;
    private Handler handler;

    public EventBusHelper(Bus bus) {
        this.mBus = bus;

        // The handler is bound to the main looper, so handleMessage, and with it every bus post,
        // runs on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mBus.post(msg.obj);
            }
        };
    }

    public void post(Object o) {
        handler.obtainMessage(WHAT, o)
                .sendToTarget();
    }

    public void register(Object o) {
        mBus.register(o);
    }

    public void unregister(Object o) {
        mBus.unregister(o);
    }

}
