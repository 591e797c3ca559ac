/*
 * Immutable event for task list navigation. getParams returns the same parameters object given to
 * the constructor.
 */
package com.teamdev.projects.app.events;

import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;

public class TaskListNavigationEvent {

    private final TaskListParameters params;

    public TaskListNavigationEvent(TaskListParameters params) {
        this.params = params;
    }

    public TaskListParameters getParams() {
        return params;
    }

}
