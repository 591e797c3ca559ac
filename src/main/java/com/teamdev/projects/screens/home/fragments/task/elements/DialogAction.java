package com.teamdev.projects.screens.home.fragments.task.elements;

import android.support.annotation.DrawableRes;

/**
 * One icon button of a {@link DialogActionRow}: its icon, its title and the event run when it is
 * tapped.
 */
public class DialogAction {

    @DrawableRes
    private final int icon;
    private final String title;
    private final TaskActionDialogEvent event;

    public DialogAction(@DrawableRes int icon, String title, TaskActionDialogEvent event) {
        this.icon = icon;
        this.title = title;
        this.event = event;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public TaskActionDialogEvent getEvent() {
        return event;
    }
}
