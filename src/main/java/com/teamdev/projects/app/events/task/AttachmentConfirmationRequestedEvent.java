package com.teamdev.projects.app.events.task;

import android.content.Intent;

/**
 * Bus event send when attachment confirmation requested
 */
public class AttachmentConfirmationRequestedEvent {
    /**
     * Data with attached file
     */
    private final Intent data;

    /**
     * Constructor
     *
     * @param data data with attached file
     */
    public AttachmentConfirmationRequestedEvent(Intent data) {
        // The Intent reference is stored, not copied, so later changes to it are visible to
        // handlers.
        this.data = data;
    }

    public Intent getData() {
        return data;
    }
}
