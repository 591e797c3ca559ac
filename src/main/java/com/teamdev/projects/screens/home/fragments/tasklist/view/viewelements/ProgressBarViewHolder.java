package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;

/**
 * Holder for the loading row. It looks up no child views.
 */
public class ProgressBarViewHolder extends ViewHolder {

    public ProgressBarViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Same ordinal as ProgressBarElement.getElementType().
     */
    @Override
    public int getViewType() {
        return ViewElements.PROGRESS_BAR.ordinal();
    }
}
