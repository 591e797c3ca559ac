/*
 * Adapts the list of ViewElement items to the toolbar navigation ListView, letting each element
 * supply its own view type and enabled state. The number of view types equals the number of
 * ViewElementType values.
 */
package com.teamdev.projects.screens.home.toolbar;

import android.content.Context;

import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.widgets.list.WhiteSpaceBaseAdapter;

import java.util.List;

/**
 * Toolbar navigation list adapter.
 */
public class ToolbarNavigationAdapter extends WhiteSpaceBaseAdapter<ViewElement> {

    public ToolbarNavigationAdapter(Context context, List<ViewElement> elements) {
        super(context, elements);
    }

    @Override
    public int getViewTypeCount() {
        return ViewElementType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getElements().get(position).getItemViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, so disabled elements
        // such as the focus row are not clickable.
        return false;
    }
}
