package com.teamdev.projects.app.events.recentactivity;

/**
 * Bus event send in case when recent activity was fetched
 */
public class RecentActivityFetchedEvent {
    /**
     * Id of the fetched task
     */
    private final String taskId;
    /**
     * Cursor for pagination
     */
    private final String cursor;
    /**
     * Indicator of was fetch successful or not
     */
    private final boolean fetched;

    /**
     * Constructor
     *
     * @param taskId task id
     * @param cursor cursor for pagination
     * @param fetched successful fetch marker
     */
    public RecentActivityFetchedEvent(String taskId, String cursor, boolean fetched) {
        this.taskId = taskId;
        // Stored as given, null included; handlers read a null cursor as the end of the paginated
        // activity.
        this.cursor = cursor;
        // The success flag is independent of the cursor, so a null cursor alone does not signal
        // failure.
        this.fetched = fetched;
    }

    /**
     * Returns task id
     *
     * @return task id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns cursor for pagination
     * If this param is not null there more data exists on the server
     *
     * @return cursor for pagination
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * Returns successful fetch marker
     *
     * @return true if fetch was success otherwise - false
     */
    public boolean isFetched() {
        return fetched;
    }
}
