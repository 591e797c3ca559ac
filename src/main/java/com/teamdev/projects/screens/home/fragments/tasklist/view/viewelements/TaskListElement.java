/*
 * Contract for task list rows: bind onto a holder, report view type.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

public interface TaskListElement {

    void bind(ViewHolder viewHolder, boolean isLimitedAccessMode);
    int getElementType();
}
