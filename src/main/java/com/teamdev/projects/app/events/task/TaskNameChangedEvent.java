package com.teamdev.projects.app.events.task;

/**
 * Bus event send when name of a task changed
 */
public class TaskNameChangedEvent {
    private final String taskId;
    private final String newName;

    /**
     * Both the task id and the new name are stored as given, without validation.
     */
    public TaskNameChangedEvent(String taskId, String newName) {
        this.taskId = taskId;
        this.newName = newName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getNewName() {
        return newName;
    }
}
