package com.teamdev.projects.app.events.task;

/**
 * Bus event send when work was logged
 */
public class WorkLoggedEvent {
}
