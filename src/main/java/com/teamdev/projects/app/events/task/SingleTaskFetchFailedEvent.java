package com.teamdev.projects.app.events.task;

/**
 * Bus event send when fetching of a single task from another device failed
 */
public class SingleTaskFetchFailedEvent {
    /**
     * Fetch failed error message
     */
    private final String message;

    /**
     * Constructor
     * @param message message with message about fail
     */
    public SingleTaskFetchFailedEvent(String message) {
        // Carries only the failure text, with no task id, so handlers must not depend on knowing
        // which task failed.
        this.message = message;
    }

    /**
     * Returns message with message about fail
     * @return message with message about fail
     */
    public String getMessage() {
        return message;
    }
}
