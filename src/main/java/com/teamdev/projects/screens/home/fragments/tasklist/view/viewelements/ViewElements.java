/*
 * Kinds of task list rows; ordinals serve as view type values.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

public enum ViewElements {
    HEADER,
    ELEMENT,
    SECRET_TASK,
    PROGRESS_BAR,
    OFFLINE_MODE_ENDING,
    BOTTOM_ENDING
}
