package com.teamdev.projects.app.events.task;

/**
 *     An eventbus message that triggers to refresh all tasks
 *     tabs sequentially
 */
public class RefreshTasksInTabsEvent {
}
