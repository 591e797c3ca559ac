/*
 * Row offering to add a container, with caller-supplied text and an icon resource passed to the
 * base constructor; its header text equals its row text.
 */
package com.teamdev.projects.widgets.sidebar.elements;

public class SidebarAddContainerElement extends AbstractSidebarElement {

    private final String text;

    public SidebarAddContainerElement(String text, int drawable) {
        super(drawable);
        this.text = text;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.ADD_CONTAINER;
    }

    @Override
    public String getSidebarText() {
        return text;
    }

}
