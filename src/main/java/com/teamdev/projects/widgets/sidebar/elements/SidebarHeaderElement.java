/*
 * Header row tied to one sidebar tab, with empty text and no icon; the tab is fixed at
 * construction and read back through getTab.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.widgets.sidebar.view.SidebarTabs;

public class SidebarHeaderElement extends AbstractSidebarElement{

    private final SidebarTabs tab;

    public SidebarHeaderElement(SidebarTabs tab) {
        this.tab = tab;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.HEADER;
    }

    @Override
    public String getSidebarText() {
        return "";
    }

    public SidebarTabs getTab() {
        return tab;
    }
}
