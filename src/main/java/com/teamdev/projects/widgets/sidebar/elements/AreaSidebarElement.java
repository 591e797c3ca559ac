/*
 * Sidebar row for an area: it wraps the area message, shows its name, and can hold the project
 * rows nested under it, set after construction through addSubProjects. Its icon depends on the
 * count kept by the container base: a positive count gives the filled area icon, zero or below the
 * empty one.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.R;
import com.teamdev.projects.wire.api.AreaEntityMessage;

import java.util.List;

public class AreaSidebarElement extends ContainerSidebarElement {

    private final AreaEntityMessage area;
    private List<ProjectSidebarElement> subprojects;

    public AreaSidebarElement(AreaEntityMessage area, int count, String containerId, boolean isShared) {
        super(count, containerId, isShared);
        this.area = area;
    }

    public AreaEntityMessage getArea() {
        return area;
    }

    /**
     * Stores the caller's list reference as is; until this is called, getSubprojects returns null.
     */
    public void addSubProjects(List<ProjectSidebarElement> projects) {
        this.subprojects = projects;
    }

    @Override
    public SidebarElementType getElementType() {
        // Replaces the base CONTAINER type, so areas get their own view type.
        return SidebarElementType.AREA;
    }

    public List<ProjectSidebarElement> getSubprojects() {
        return subprojects;
    }

    @Override
    public String getSidebarText() {
        return area.name;
    }

    @Override
    public int getDrawable() {
        return getCount() > 0 ? R.drawable.selectable_area : R.drawable.selectable_empty_area;
    }
}
