package com.teamdev.projects.widgets.list;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Called to define an item that will be displayed by an adapter's list view.
 * An item displayed can be anything, so to read correct actions on it as {@link #display},
 * always override {@link #getItemViewType()} method for each implementation.
 */
public interface ViewElement {

    /**
     * Called for each implementation to prepare a view that represents the list item.
     * @param layoutInflater - a {@link LayoutInflater} prepared to represents the list item.
     * @return {@link View} representing a list item.
     */
    View prepare(LayoutInflater layoutInflater);

    /**
     * Called for each implementation to display information.
     * @param view the view that represents a list item to display.
     */
    void display(View view);

    /**
     * @return {@code true} if this item is selectable
     */
    boolean isEnabled();

    /**
     * @return the type of the view that will be returned by {@link #prepare(LayoutInflater)}
     */
    int getItemViewType();

}
