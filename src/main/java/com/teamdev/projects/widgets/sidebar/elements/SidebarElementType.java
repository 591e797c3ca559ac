/*
 * Kinds of sidebar row; each constant's ordinal serves as a view type, so their order matters.
 */
package com.teamdev.projects.widgets.sidebar.elements;

public enum SidebarElementType {
    FOCUS, CONTAINER, SECTION_HEADER, CONTACT, CONTACT_GROUP, HEADER, SETTING, DIVIDER, ADD_CONTACT, ADD_CONTAINER, TOP_DIVIDER, AREA, LOADING
}
