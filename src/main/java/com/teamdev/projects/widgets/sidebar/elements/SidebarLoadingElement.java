/*
 * Placeholder row with empty text and no icon, typed as LOADING.
 */
package com.teamdev.projects.widgets.sidebar.elements;

public class SidebarLoadingElement extends AbstractSidebarElement {

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.LOADING;
    }

    @Override
    public String getSidebarText() {
        return "";
    }
}
