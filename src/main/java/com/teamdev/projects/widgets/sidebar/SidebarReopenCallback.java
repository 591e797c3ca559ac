package com.teamdev.projects.widgets.sidebar;

/**
 * A callback to invoke in order to attempt to reopen side bar when required.
 */
public interface SidebarReopenCallback {

    /**
     * Returns nothing, so callers get no signal that reopening happened.
     */
    void reopen();
}
