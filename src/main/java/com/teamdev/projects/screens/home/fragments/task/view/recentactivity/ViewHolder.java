/*
 * Groups the views of one recent-activity row in public final fields that EventViewPresenter
 * writes to directly. The constructor only stores the references it is given.
 */
package com.teamdev.projects.screens.home.fragments.task.view.recentactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    public final ImageView icon;
    public final TextView author;
    public final TextView date;
    public final TextView caption;
    /**
     * Collapsed rows ellipsize this text at the end, and expanded rows allow it unlimited lines.
     */
    public final TextView content;
    public final TextView compare;
    public final ImageView expandIcon;
    public final View container;

    public ViewHolder(ImageView icon, TextView author, TextView date, TextView caption,
                      TextView content, TextView compare, ImageView expandIcon, View container) {
        this.icon = icon;
        this.author = author;
        this.date = date;
        this.caption = caption;
        this.content = content;
        this.compare = compare;
        this.expandIcon = expandIcon;
        this.container = container;
    }
}
