package com.teamdev.projects.app.events.task;

/**
 *     Issues a command to refresh current task details
 *     registeredSpinner will be blocked in the MainActivity
 */
public class RefreshCurrentTaskDetails {
}
