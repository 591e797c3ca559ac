package com.teamdev.projects.app.events.task;

/**
 * Bus event send when fetching of a single task from one device
 * is complete
 *
 */
public class SingleTaskFetchCompletedEvent {

    /**
     * The id of the fetched from the different device task
     */
    private final String taskId;

    /**
     * Constructor
     *
     * @param taskId the id of the fetched from the different device task
     */
    public SingleTaskFetchCompletedEvent(String taskId) {
        // Carries just the task id; a failure is reported by SingleTaskFetchFailedEvent with a
        // message instead of an id.
        this.taskId = taskId;
    }

    /**
     * Returns the id of the fetched from the different device task
     *
     * @return the id of the fetched from the different device task
     */
    public String getTaskId() {
        return taskId;
    }
}
