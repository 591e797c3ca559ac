/*
 * Immutable message holding one task id in a public final field.
 */
package com.teamdev.projects.app.events.task;

public class TaskSyncedEvent {

    public final String taskId;

    public TaskSyncedEvent(String taskId) {
        this.taskId = taskId;
    }
}
