/*
 * A single callback, run when an entry of the task action dialog is chosen.
 */
package com.teamdev.projects.screens.home.fragments.task.elements;

public interface TaskActionDialogEvent {
    void execute();
}
