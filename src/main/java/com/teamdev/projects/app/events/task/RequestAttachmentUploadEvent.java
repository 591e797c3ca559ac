/*
 * Immutable message naming a task id and a file path in two public final fields set once.
 */
package com.teamdev.projects.app.events.task;

public class RequestAttachmentUploadEvent {
    public final String taskId;
    public final String filePath;

    public RequestAttachmentUploadEvent(String taskId, String filePath) {
        this.taskId = taskId;
        this.filePath = filePath;
    }
}
