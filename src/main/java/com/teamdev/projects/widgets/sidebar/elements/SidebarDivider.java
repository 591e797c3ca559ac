/*
 * Divider row with null text and the base NO_IMAGE icon.
 */
package com.teamdev.projects.widgets.sidebar.elements;

public class SidebarDivider extends AbstractSidebarElement {

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.DIVIDER;
    }

    @Override
    public String getSidebarText() {
        return null;
    }
}
