package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder that names the kind of row it holds.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The kind of row this holder is made for, as the matching element's type.
     */
    public abstract int getViewType();
}
