/*
 * Sidebar actions, delivered through SidebarCallbacks with a close-drawer flag.
 */
package com.teamdev.projects.widgets.sidebar;

public enum SidebarAction {

    CREATE_CONTAINER,
    OPEN_SETTINGS,
    REFRESH_ALL,
    ADD_CONTACT,
    OPEN_HELP
}
