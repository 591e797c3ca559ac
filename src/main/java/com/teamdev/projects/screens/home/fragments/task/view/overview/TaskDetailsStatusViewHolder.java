/*
 * Holds the five views of the task status banner that TaskDetailsStatusViewPresenter shows for
 * tasks that are not OPEN; the getters return the stored references unchanged.
 */
package com.teamdev.projects.screens.home.fragments.task.view.overview;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TaskDetailsStatusViewHolder {

    private final RelativeLayout layout;
    private final ImageView icon;
    private final TextView text;
    /**
     * Made visible only for COMPLETED tasks, where it shows the completion date.
     */
    private final TextView value;
    /**
     * Button labelled reopen or restore, which triggers the state click listener.
     */
    private final TextView action;

    public TaskDetailsStatusViewHolder(RelativeLayout layout, ImageView icon, TextView text,
                                       TextView value, TextView action) {
        this.layout = layout;
        this.icon = icon;
        this.text = text;
        this.value = value;
        this.action = action;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return text;
    }

    public TextView getValue() {
        return value;
    }

    public TextView getAction() {
        return action;
    }
}
