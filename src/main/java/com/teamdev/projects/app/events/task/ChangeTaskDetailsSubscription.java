/*
 * Immutable message carrying one subscribe flag, fixed when built and read through isSubscribe.
 */
package com.teamdev.projects.app.events.task;

public class ChangeTaskDetailsSubscription {
    private final boolean subscribe;

    public ChangeTaskDetailsSubscription(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isSubscribe() {
        return subscribe;
    }
}
