/*
 * Row that offers the add-contact action, with no text and no icon. The action is fixed to
 * ADD_CONTACT, and only the enlarge flag varies per instance.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.widgets.sidebar.SidebarAction;

public class SidebarAddContactElement extends AbstractSidebarElement{
    private final SidebarAction action = SidebarAction.ADD_CONTACT;
    private final boolean isEnlarge;

    public SidebarAddContactElement(boolean isEnlarge) {
        this.isEnlarge = isEnlarge;
    }

    @Override
    public String getSidebarText() {
        // Returns null rather than empty text, so readers of the row text must handle null.
        return null;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.ADD_CONTACT;
    }

    public SidebarAction getAction() {
        return action;
    }

    public boolean isEnlarge() {
        return isEnlarge;
    }

    @Override
    public int getDrawable() {
        return NO_IMAGE;
    }
}
