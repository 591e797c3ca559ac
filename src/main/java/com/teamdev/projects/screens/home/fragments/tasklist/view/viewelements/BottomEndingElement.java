package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

/**
 * Closing item of the task list. It carries no data, so binding is a no-op.
 */
public class BottomEndingElement implements TaskListElement {

    @Override
    public void bind(ViewHolder viewHolder, boolean isPendingChanges) {
        //nothing is done here, bottom ending is dummy
    }

    /**
     * Must match BottomEndingViewHolder.getViewType() so the adapter pairs this element with that
     * holder.
     */
    @Override
    public int getElementType() {
        return ViewElements.BOTTOM_ENDING.ordinal();
    }
}
