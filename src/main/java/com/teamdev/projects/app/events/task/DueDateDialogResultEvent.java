package com.teamdev.projects.app.events.task;

/**
 * Needed to pass result long date from DueDateDialogFragment to TaskDetailsState of MVI
 */
public class DueDateDialogResultEvent {
    private final long date;

    public DueDateDialogResultEvent(long date) {
        // A primitive long, so a due date result is never null.
        this.date = date;
    }

    public long getDate() {
        return date;
    }
}
