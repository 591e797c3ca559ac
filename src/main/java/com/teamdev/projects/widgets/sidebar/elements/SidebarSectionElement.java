/*
 * Section heading row whose text is the given separator text. It also carries an action and an
 * enlarged flag, both fixed at construction and read back for whoever handles the section.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.widgets.sidebar.SidebarAction;

public class SidebarSectionElement extends AbstractSidebarElement {
    private final String separatorText;
    private final SidebarAction action;
    private final boolean enlarged;

    public SidebarSectionElement(String separatorText, SidebarAction action, boolean enlarged) {
        this.separatorText = separatorText;
        this.action = action;
        this.enlarged = enlarged;
    }

    @Override
    public String getSidebarText() {
        return separatorText;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.SECTION_HEADER;
    }

    public SidebarAction getAction() {
        return action;
    }

    public boolean isEnlarged() {
        return enlarged;
    }
}
