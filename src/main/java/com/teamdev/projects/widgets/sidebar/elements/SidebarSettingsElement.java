/*
 * Settings row with a title, an action and its own drawable field. getDrawable returns that field,
 * because the base drawable stays NO_IMAGE when the no-argument base constructor runs.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.widgets.sidebar.SidebarAction;

public class SidebarSettingsElement extends AbstractSidebarElement {

    private final String title;
    private final SidebarAction action;
    private final int drawable;

    public SidebarSettingsElement(String title, SidebarAction action, int drawable) {
        this.title = title;
        this.action = action;
        this.drawable = drawable;
    }

    @Override
    public String getSidebarText() {
        return title;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.SETTING;
    }

    public SidebarAction getAction() {
        return action;
    }

    @Override
    public int getDrawable() {
        return drawable;
    }
}
