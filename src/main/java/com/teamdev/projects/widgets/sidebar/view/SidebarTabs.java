/*
 * Header tabs; each name is a tab tag, each ordinal is the tab's index.
 */
package com.teamdev.projects.widgets.sidebar.view;

public enum SidebarTabs {
    MY_TASKS,
    PEOPLE;
}
