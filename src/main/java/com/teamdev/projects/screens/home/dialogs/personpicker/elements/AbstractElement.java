package com.teamdev.projects.screens.home.dialogs.personpicker.elements;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The base generic element interface. It is intended to be used in ListView
 * adapter to separate view initialization from its fill.
 */
public abstract class AbstractElement {

    /**
     * @return a handle of the list item to be fill later
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * Fills the view which is inited earlier with the value taken from this object.
     *
     * @param view a view inited earlier by {@link initView} method
     */
    public abstract void fillView(View view);

    /**
     * @return <code>true</code> if the corresponding view should be enabled
     */
    public boolean isEnabled() {
        // Rows that only label a section override this to stay unclickable.
        return true;
    }

    /**
     * @return type of the view
     */
    public int getViewType() {
        // Each distinct layout needs its own value; SharingHeader returns 1 for its section
        // layout, while rows return this 0.
        return 0;
    }
}
