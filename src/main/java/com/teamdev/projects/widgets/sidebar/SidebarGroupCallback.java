/*
 * Hooks for selecting or expanding a group contact sidebar element, clearing the selection and
 * collapsing.
 */
package com.teamdev.projects.widgets.sidebar;

import com.teamdev.projects.widgets.sidebar.elements.GroupContactSidebarElement;

public interface SidebarGroupCallback {

    void selectItem(GroupContactSidebarElement groupElement);

    void expand(GroupContactSidebarElement groupElement);

    void clearSelection();

    void collapse();
}
