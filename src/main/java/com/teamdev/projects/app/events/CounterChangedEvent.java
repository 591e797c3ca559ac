/*
 * Immutable event naming which counter changed; the CounterKey given to the constructor is the one
 * getCounterKey returns.
 */
package com.teamdev.projects.app.events;

import com.teamdev.projects.wire.wrapper.CounterKey;

public class CounterChangedEvent {

    private final CounterKey counterKey;

    public CounterChangedEvent(CounterKey counterKey) {
        this.counterKey = counterKey;
    }

    public CounterKey getCounterKey() {
        return counterKey;
    }

}
