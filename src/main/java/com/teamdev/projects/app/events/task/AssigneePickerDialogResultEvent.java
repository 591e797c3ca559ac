package com.teamdev.projects.app.events.task;

/**
 * Needed to pass result email from AssigneePickerDialogFragment to TaskDetailsState of MVI
 */
public class AssigneePickerDialogResultEvent {
    private final String email;

    public AssigneePickerDialogResultEvent(String email) {
        // The picked email is stored unchanged; null is not rejected here.
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
