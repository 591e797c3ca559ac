/*
 * Bundles the five views of one contact row, a layout, a photo, two text views and a check box,
 * given once to the constructor and returned by plain getters.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.views;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactViewHolder {

    private final LinearLayout body;
    private final ImageView photo;
    private final TextView name;
    private final TextView domain;
    private final CheckBox checkBox;

    /**
     * References are stored exactly as passed, without null checks, and are never reassigned.
     */
    public ContactViewHolder(LinearLayout body, ImageView photo, TextView name, TextView domain, CheckBox checkBox) {
        this.body = body;
        this.photo = photo;
        this.name = name;
        this.domain = domain;
        this.checkBox = checkBox;
    }

    public LinearLayout getBody() {
        return body;
    }

    public ImageView getPhoto() {
        return photo;
    }

    public TextView getName() {
        return name;
    }

    public TextView getDomain() {
        return domain;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
