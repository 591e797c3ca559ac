/*
 * Immutable bus event sent when fetching tasks for a CounterKey completes, optionally also naming
 * a parent counter. The one-argument constructor leaves the parent null, so receivers must treat a
 * null getParentCounter result as no parent given.
 */
package com.teamdev.projects.app.events.task;

import com.teamdev.projects.wire.wrapper.CounterKey;

/**
 * Bus event send when fetching of tasks with specific counter is completed
 */
public class TaskFetchCompletedEvent {
    private final CounterKey counterKey;
    private final CounterKey parentCounter;

    public TaskFetchCompletedEvent(CounterKey counterKey) {
        this.counterKey = counterKey;
        this.parentCounter = null;
    }

    public TaskFetchCompletedEvent(CounterKey counterKey, CounterKey parentCounterKey) {
        this.counterKey = counterKey;
        this.parentCounter = parentCounterKey;
    }

    public CounterKey getCounterKey() {
        return counterKey;
    }

    public CounterKey getParentCounter() {
        return parentCounter;
    }
}
