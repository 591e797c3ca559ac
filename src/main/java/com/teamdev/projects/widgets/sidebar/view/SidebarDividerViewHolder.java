/*
 * Builds a plain divider row, which has no data or clicks.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;

public class SidebarDividerViewHolder extends AbstractSidebarViewHolder {

    public SidebarDividerViewHolder() {
        // No listener is needed because nothing in a divider row is clickable.
        super(null);
    }

    @Override
    public View init(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.list_item_divider, null);
        view.setTag(this);
        return view;
    }

    @Override
    public void bindData(View view, AbstractSidebarElement element, int position) {

    }
}
