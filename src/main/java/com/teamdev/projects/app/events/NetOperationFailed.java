package com.teamdev.projects.app.events;

import com.teamdev.projects.wire.wrapper.CounterKey;

/**
 * This event is called when some net operation was failed
 */
public class NetOperationFailed {

    /**
     * Both values are stored as passed, without null checks. The counter key ties the failure to
     * its operation.
     */
    private final String message;
    private final CounterKey counter;

    /**
     * @param counter counter of the failed operation
     * @param message explanation of the fail
     */
    public NetOperationFailed(CounterKey counter, String message) {
        this.message = message;
        this.counter = counter;
    }

    public String getMessage() {
        return message;
    }

    public CounterKey getCounter() {
        return counter;
    }
}
