package com.teamdev.projects.screens.home.fragments.task.view.comment;

import android.view.View;

/**
 * The holder of the task list rows under the name this package uses for comment holders.
 */
public abstract class ViewHolder
        extends com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
