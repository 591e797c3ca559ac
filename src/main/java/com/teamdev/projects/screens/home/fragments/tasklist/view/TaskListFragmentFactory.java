/*
 * Picks the fragment class for a sidebar entry from its TaskListParameters. A project-specific or
 * area-specific fragment is chosen only when the sidebar type and the counter key's container type
 * agree, comparing against the enum name as a string. Example: a CONTAINER entry whose key says
 * AREA matches neither branch and gets a UserTaskListFragment.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view;

import android.support.v4.app.Fragment;

import com.teamdev.projects.screens.home.fragments.tasklist.AreaTaskListFragment;
import com.teamdev.projects.screens.home.fragments.tasklist.ProjectTaskListFragment;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;
import com.teamdev.projects.screens.home.fragments.tasklist.UserTaskListFragment;
import com.teamdev.projects.widgets.sidebar.elements.SidebarElementType;
import com.teamdev.projects.wire.api.ContainerType;

public class TaskListFragmentFactory {
    public Fragment getPage(TaskListParameters listParams) {
        Fragment fragment;

        if (listParams.getType() == SidebarElementType.CONTAINER && listParams.getCounterKey().getContainerType().equals(ContainerType.PROJECT.name())) {
            fragment = ProjectTaskListFragment.newInstance(listParams);
        } else if (listParams.getType() == SidebarElementType.AREA && listParams.getCounterKey().getContainerType().equals(ContainerType.AREA.name())) {
            fragment = AreaTaskListFragment.newInstance(listParams);
        } else {
            fragment = UserTaskListFragment.newInstance(listParams);
        }

        return fragment;
    }
}
