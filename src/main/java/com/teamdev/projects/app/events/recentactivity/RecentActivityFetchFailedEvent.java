package com.teamdev.projects.app.events.recentactivity;

/**
 * Bus event in case when recent activity fetching fails
 */
public class RecentActivityFetchFailedEvent {
    /**
     * Id of the fetched task
     */
    private final String taskId;

    /**
     * Constructor
     *
     * @param taskId id of the fetched task
     */
    public RecentActivityFetchFailedEvent(String taskId) {
        // Only the task id is carried; unlike RecentActivityFetchedEvent there is no cursor and no
        // success flag.
        this.taskId = taskId;
    }

    /**
     * Returns task id for which the fetching failed
     *
     * @return id of the task
     */
    public String getTaskId() {
        return taskId;
    }
}
