/*
 * Immutable event saying comments for one task were fetched. It carries the task id and the
 * comment count as a long.
 */
package com.teamdev.projects.app.events;

public class CommentsFetchCompletedEvent {

    private final String taskId;
    private final long commentCount;

    public CommentsFetchCompletedEvent(String taskId, long commentCount) {
        this.taskId = taskId;
        this.commentCount = commentCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getCommentCount() {
        return commentCount;
    }

}
