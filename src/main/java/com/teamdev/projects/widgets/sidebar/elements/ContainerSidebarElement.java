/*
 * Common base for project and area rows, holding an item count, a container id and a shared flag
 * fixed at construction. A non-shared container reports a fixed colour drawable. A shared one
 * falls back to the base drawable, which is NO_IMAGE because the no-argument base constructor
 * runs.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.R;

public abstract class ContainerSidebarElement extends AbstractSidebarElement {
    private final int count;
    private final String containerId;
    private final boolean isShared;

    public ContainerSidebarElement(int count, String containerId, boolean isShared) {
        this.count = count;
        this.containerId = containerId;
        this.isShared = isShared;
    }

    @Override
    public SidebarElementType getElementType() {
        // Subclasses may replace this; AreaSidebarElement reports AREA instead.
        return SidebarElementType.CONTAINER;
    }

    @Override
    public int getDrawable() {
        return isShared ? super.getDrawable() : R.drawable.container_type_text_color;
    }

    public int getCount() {
        return count;
    }

    public String getContainerId() {
        return containerId;
    }

    public boolean isShared() {
        return isShared;
    }
}
