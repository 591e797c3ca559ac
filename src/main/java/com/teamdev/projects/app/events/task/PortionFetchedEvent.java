/*
 * Immutable bus event pairing a CounterKey with the list of TaskMessage objects fetched for it;
 * the list reference is stored and returned as given, so sender and receivers share the same list.
 */
package com.teamdev.projects.app.events.task;

import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.List;

/**
 * Bus event send when tasks are fetched
 */
public class PortionFetchedEvent {
    private final CounterKey counterKey;
    private final List<TaskMessage> portion;

    public PortionFetchedEvent(CounterKey counterKey, List<TaskMessage> portion) {
        this.counterKey = counterKey;
        this.portion = portion;
    }

    public CounterKey getCounterKey() {
        return counterKey;
    }

    public List<TaskMessage> getPortion() {
        return portion;
    }
}
