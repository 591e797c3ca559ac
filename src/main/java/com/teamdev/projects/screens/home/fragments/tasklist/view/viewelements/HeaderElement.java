/*
 * Section header row holding a container name. bind casts the holder to HeaderViewHolder, throwing
 * ClassCastException for any other type, and shows the name in its text view.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

public class HeaderElement implements TaskListElement {
    private final String containerName;

    public HeaderElement(String containerName) {
        this.containerName = containerName;
    }

    @Override
    public void bind(ViewHolder viewHolder, boolean isPendingChanges) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.getProjectNameText().setText(containerName);
    }

    @Override
    public int getElementType() {
        return 0;
    }
}
