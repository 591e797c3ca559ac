package com.teamdev.projects.app.events.task;

/**
 * Needed to redraw pending attachment after start uploading or after error
 */
public class RedrawPendingAttachmentEvent {
    private final String fileId;

    public RedrawPendingAttachmentEvent(String fileId) {
        // Identifies the pending attachment by file id alone; no task id travels with it.
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }
}
