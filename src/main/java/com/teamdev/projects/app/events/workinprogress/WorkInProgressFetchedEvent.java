package com.teamdev.projects.app.events.workinprogress;

/**
 * Bus event send when work in progress has been fetched
 */
public class WorkInProgressFetchedEvent {
    /**
     * The id of the task
     */
    private String taskId;

    /**
     * Constructor
     */
    public WorkInProgressFetchedEvent() {
    }

    /**
     * Constructor
     * @param taskId the id of the task
     */
    public WorkInProgressFetchedEvent(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the id of the task
     * @return the id of the task
     */
    public String getTaskId() {
        // Returns null when the no-argument constructor was used, since the field is then never
        // assigned.
        return taskId;
    }
}
