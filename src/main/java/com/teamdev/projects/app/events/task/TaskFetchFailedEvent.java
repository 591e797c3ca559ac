package com.teamdev.projects.app.events.task;

import com.teamdev.projects.wire.wrapper.CounterKey;

/**
 * Bus event send when fetching of tasks with specific counter is failed
 */
public class TaskFetchFailedEvent {
    private final String cause;
    private final CounterKey key;

    /**
     * Note the argument order: key first, then cause, the reverse of the field declaration order.
     */
    public TaskFetchFailedEvent(CounterKey key, String cause) {
        this.cause = cause;
        this.key = key;
    }

    public String getCause() {
        return cause;
    }

    public CounterKey getKey() {
        return key;
    }
}
