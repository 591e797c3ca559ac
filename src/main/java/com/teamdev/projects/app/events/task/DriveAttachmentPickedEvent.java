package com.teamdev.projects.app.events.task;

import android.content.Intent;

/**
 * Bus event send when attached file has picked from Google Drive
 */
public class DriveAttachmentPickedEvent {
    /**
     * Data with attached file
     */
    private final Intent data;

    /**
     * Constructor
     *
     * @param data data with attached file
     */
    public DriveAttachmentPickedEvent(Intent data) {
        // Holds the picker's result Intent by reference; handlers read the attached file from its
        // data.
        this.data = data;
    }

    public Intent getData() {
        return data;
    }
}
