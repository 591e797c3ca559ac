/*
 * Row for a project that shows the project's full name and keeps the container type from its base.
 * A positive count picks the filled project icon; zero or a negative count picks the empty one.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.R;
import com.teamdev.projects.wire.api.ProjectEntityMessage;

public class ProjectSidebarElement extends ContainerSidebarElement {

    private final ProjectEntityMessage project;

    public ProjectSidebarElement(ProjectEntityMessage project, int count, String containerId, boolean isShared) {
        super(count, containerId, isShared);
        this.project = project;
    }

    public ProjectEntityMessage getProject() {
        return project;
    }

    @Override
    public String getSidebarText() {
        return project.fullName;
    }

    @Override
    public int getDrawable() {
        return getCount() > 0 ? R.drawable.selectable_project : R.drawable.selectable_empty_project;
    }
}
