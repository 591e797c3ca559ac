/*
 * Holds the bottom-ending row, which has no child views to look up and reports the BOTTOM_ENDING
 * ordinal as its view type.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;

public class BottomEndingViewHolder extends ViewHolder {

    public BottomEndingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getViewType() {
        return ViewElements.BOTTOM_ENDING.ordinal();
    }
}
