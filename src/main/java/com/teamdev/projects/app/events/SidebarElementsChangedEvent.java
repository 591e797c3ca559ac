/*
 * Event that may name the container whose sidebar elements changed; the no-argument constructor
 * leaves containerId null.
 */
package com.teamdev.projects.app.events;

public class SidebarElementsChangedEvent {

    final String containerId;

    public SidebarElementsChangedEvent() {
        this.containerId = null;
    }

    public SidebarElementsChangedEvent(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }

}
