/*
 * Shows a static loading row: init inflates the layout and tags it with this holder, and bindData
 * does nothing because the row shows no element data. No click listener is passed.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;

public class SidebarLoadingViewHolder extends AbstractSidebarViewHolder {

    public SidebarLoadingViewHolder(){
        super(null);
    }


    @Override
    public View init(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_loading, null);
        view.setTag(this);
        return view;
    }

    @Override
    public void bindData(View view, AbstractSidebarElement element, int position) {

    }
}
