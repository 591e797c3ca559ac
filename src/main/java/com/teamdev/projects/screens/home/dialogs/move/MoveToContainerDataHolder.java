/*
 * Immutable value for one row of the move-to list, made of an icon resource id, display text and
 * the target container's id.
 */
package com.teamdev.projects.screens.home.dialogs.move;

public class MoveToContainerDataHolder {
    private final int icon;
    private final String text;
    private final String containerId;

    public MoveToContainerDataHolder(int icon, String text, String containerId) {
        this.icon = icon;
        this.text = text;
        this.containerId = containerId;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getContainerId() {
        return containerId;
    }
}
