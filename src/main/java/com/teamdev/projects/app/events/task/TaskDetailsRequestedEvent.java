package com.teamdev.projects.app.events.task;

/**
 * Bus event send when details of a task are requested
 */
public class TaskDetailsRequestedEvent {
    /**
     * The id of the task whose details are requested
     */
    private final String taskId;

    /**
     * Constructor
     *
     * @param taskId the id of the task whose details are requested
     */
    public TaskDetailsRequestedEvent(String taskId) {
        // Stores the id as passed; nothing here checks that a task with this id exists or that the
        // id is non-null.
        this.taskId = taskId;
    }

    /**
     * Returns the id of the task whose details are requested
     *
     * @return the id of the task whose details are requested
     */
    public String getTaskId() {
        return taskId;
    }
}
