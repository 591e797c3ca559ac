/*
 * Top divider row with a fixed colour and an optional active task, which stays null until set.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.wire.api.TaskMessage;

public class SidebarTopDividerElement extends AbstractSidebarElement {

    private final int color;
    private TaskMessage activeTask;

    public SidebarTopDividerElement(int color) {
        this.color = color;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.TOP_DIVIDER;
    }

    @Override
    public String getSidebarText() {
        return "";
    }

    public int getColor() {
        return color;
    }

    public TaskMessage getActiveTask() {
        return activeTask;
    }

    /**
     * Returns this, so the call can be chained straight after the constructor.
     */
    public SidebarTopDividerElement setActiveTask(TaskMessage activeTask) {
        this.activeTask = activeTask;
        return this;
    }

}
