/*
 * Immutable event for a failed comment fetch on one task. The constructor takes the task id first
 * and the message second.
 */
package com.teamdev.projects.app.events;

public class CommentsFetchFailedEvent {

    private final String message;
    private final String taskId;

    public CommentsFetchFailedEvent(String taskId, String message) {
        this.message = message;
        this.taskId = taskId;
    }

    public String getMessage() {
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

}
