/*
 * Immutable message carrying one FocusEnum value, set once in the constructor and read through
 * getFocus.
 */
package com.teamdev.projects.app.events.task;

import com.teamdev.projects.wire.api.FocusEnum;

public class TaskListChangeFocusEvent {
    private final FocusEnum focus;

    public TaskListChangeFocusEvent(FocusEnum focus) {
        this.focus = focus;
    }

    public FocusEnum getFocus() {
        return focus;
    }
}
