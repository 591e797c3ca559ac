/*
 * Base for sidebar row holders: init inflates a row and returns it, and bindData later fills that
 * same row from an element, using the click listener given at construction.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;

import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;

public abstract class AbstractSidebarViewHolder {
    protected View.OnClickListener onClickListener;

    public AbstractSidebarViewHolder(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public abstract View init(LayoutInflater inflater);

    public abstract void bindData(View parentView, AbstractSidebarElement element, int position);
}
