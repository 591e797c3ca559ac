/*
 * Sidebar selection hooks: by item position, or by SidebarAction with close-drawer flag.
 */
package com.teamdev.projects.widgets.sidebar;

public interface SidebarCallbacks {

    void onNavigationDrawerItemSelected(int position);

    void onNavigationDrawerItemSelected(SidebarAction position, boolean closeDrawer);
}
