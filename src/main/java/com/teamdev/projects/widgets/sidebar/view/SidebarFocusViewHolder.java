/*
 * Binds a focus row using the container layout: counter, text and icon all come from the element.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.View;

import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;

public class SidebarFocusViewHolder extends SidebarContainerViewHolder {
    public SidebarFocusViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    @Override
    public void bindData(View v, AbstractSidebarElement element, int position) {
        // A counter of zero or less is hidden with INVISIBLE, which keeps its space so text stays
        // aligned; a counter of 5 shows "5".
        if (element.getCounter() > 0) {
            getCounterTextView().setText(String.valueOf(element.getCounter()));
            getCounterTextView().setVisibility(View.VISIBLE);
        } else {
            getCounterTextView().setVisibility(View.INVISIBLE);
        }
        getTextView().setText(element.getSidebarText());
        // Visibility is set on every bind, because a recycled row may have hidden the icon.
        getImageView().setVisibility(View.VISIBLE);
        getImageView().setImageDrawable(v.getContext().getResources().getDrawable
                (element.getDrawable()));
    }
}
