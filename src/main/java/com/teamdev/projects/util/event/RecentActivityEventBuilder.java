/*
 * Builds recent-activity event messages that record changes to a task. Each public method picks an
 * event type, gets a message builder from buildMetadata with its metadata already filled in,
 * attaches one matching payload and builds the message. Most events are credited to the user
 * currently signed in, looked up through the ServiceManager singleton. The two watcher events are
 * credited to the watcher's own user id instead. The class holds no state, and each call gets a
 * new random id and the current time, so building the same change twice gives two events that
 * differ in id and timestamp.
 */
package com.teamdev.projects.util.event;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.recentactivity.CommentAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.CommentDeletedMessage;
import com.teamdev.projects.wire.api.recentactivity.DueDateAssignedMessage;
import com.teamdev.projects.wire.api.recentactivity.EventMetadataMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskAssignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskEstimatedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskFocusChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskMovedToAreaMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskMovedToProjectMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskNameChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskNotesChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskReEstimatedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskReassignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskUnassignedMessage;
import com.teamdev.projects.wire.api.recentactivity.WatcherAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.WatcherRemovedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkLoggedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStartedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStoppedMessage;

public class RecentActivityEventBuilder {

    /**
     * The payload keeps the previous name and the new one in that order, so a reader can show the
     * change without knowing the task's state beforehand.
     */
    public RecentActivityEventMessage buildTaskRenamed(String taskId, String oldName, String newName) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.NAME_CHANGED, taskId)
                        .taskNameChanged(new TaskNameChangedMessage(oldName, newName))
                        .build();
        return event;
    }

    /**
     * Works like the rename event, with the old notes passed before the new notes. The same text
     * can be long here, since both versions are carried in full.
     */
    public RecentActivityEventMessage buildTaskNotesChanged(String taskId, String oldNotes, String newNotes) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.NOTES_CHANGED, taskId)
                        .taskNotesChanged(new TaskNotesChangedMessage(oldNotes, newNotes))
                        .build();
        return event;
    }

    /**
     * A previous estimate of exactly zero counts as "no estimate yet". For example, going from 0
     * to 3600 gives an ESTIMATED event carrying only 3600, while going from 3600 to 7200 gives a
     * RE_ESTIMATED event carrying both 3600 and 7200. Any non-zero old value, negative ones
     * included, takes the re-estimate branch.
     */
    public RecentActivityEventMessage buildEstimateChanged(String taskId, long oldEstimate, long newEstimate) {
        final RecentActivityEventMessage event;
        if (oldEstimate == 0) {
            event = buildMetadata(RecentActivityEventMessage.Type.ESTIMATED, taskId)
                    .taskEstimated(new TaskEstimatedMessage(newEstimate))
                    .build();
        } else {
            event = buildMetadata(RecentActivityEventMessage.Type.RE_ESTIMATED, taskId)
                    .taskReEstimated(new TaskReEstimatedMessage(oldEstimate, newEstimate))
                    .build();
        }
        return event;
    }

    /**
     * DueDateAssignedMessage takes the new date first and the old date second, which is the
     * reverse of this method's parameter order. Keep that order if you touch the constructor call.
     */
    public RecentActivityEventMessage buildDueDateAssigned(String taskId, OffsetDateMessage oldDate, OffsetDateMessage newDate) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.DUE_DATE_ASSIGNED, taskId)
                        .dueDateAssigned(new DueDateAssignedMessage(newDate, oldDate))
                        .build();
        return event;
    }

    /**
     * The given userId fills both the metadata's user and the payload, so the event is credited to
     * the watcher rather than to the signed-in user.
     */
    public RecentActivityEventMessage buildWatcherAdded(String taskId, String userId) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.WATCHER_ADDED, taskId, userId)
                        .watcherAdded(new WatcherAddedMessage(userId))
                        .build();
        return event;
    }

    /**
     * Like buildWatcherAdded, this credits the event to the removed watcher, not to whoever is
     * signed in.
     */
    public RecentActivityEventMessage buildWatcherRemoved(String taskId, String userId) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.WATCHER_REMOVED, taskId, userId)
                        .watcherRemoved(new WatcherRemovedMessage(userId))
                        .build();
        return event;
    }

    public RecentActivityEventMessage buildTaskAssigned(String taskId, String assigneeId) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.ASSIGNED, taskId)
                        .taskAssigned(new TaskAssignedMessage(assigneeId))
                        .build();
        return event;
    }

    /**
     * Only the assignee who was removed is recorded, because there is no new assignee to store.
     */
    public RecentActivityEventMessage buildTaskUnAssigned(String taskId, String oldAssigneeId) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.UNASSIGNED, taskId)
                        .taskUnassigned(new TaskUnassignedMessage(oldAssigneeId))
                        .build();
        return event;
    }

    /**
     * The payload keeps the old assignee and then the new one, while the metadata still names the
     * signed-in user as the one who made the change.
     */
    public RecentActivityEventMessage buildTaskReAssigned(String taskId, String oldAssigneeId, String newAssigneeId) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.REASSIGNED, taskId)
                        .taskReassigned(new TaskReassignedMessage(oldAssigneeId, newAssigneeId))
                        .build();
        return event;
    }

    /**
     * Along with the old and new area, the payload carries the task's scheduled date and its focus
     * before and after the move. This lets one event describe a move that also changed focus.
     */
    public RecentActivityEventMessage buildTaskMovedToArea(String taskId,
                                                           String oldArea,
                                                           String newArea,
                                                           OffsetDateMessage scheduledDate,
                                                           FocusEnum oldFocus,
                                                           FocusEnum newFocus) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.MOVED_TO_AREA, taskId)
                        .taskMovedToArea(new TaskMovedToAreaMessage(oldArea, newArea, scheduledDate, oldFocus, newFocus))
                        .build();
        return event;
    }

    /**
     * The parameters named oldArea and newArea fill the first two fields of
     * TaskMovedToProjectMessage. The fourth argument goes into that message's date field in the
     * same position that buildTaskMovedToArea uses for its scheduled date.
     */
    public RecentActivityEventMessage buildTaskMovedToProject(String taskId,
                                                              String oldArea,
                                                              String newArea,
                                                              OffsetDateMessage dueDate,
                                                              FocusEnum oldFocus,
                                                              FocusEnum newFocus) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.MOVED_TO_PROJECT, taskId)
                        .taskMovedToProject(new TaskMovedToProjectMessage(oldArea, newArea, dueDate, oldFocus, newFocus))
                        .build();
        return event;
    }

    /**
     * The time value is passed through unchanged, and no unit is applied or checked here.
     */
    public RecentActivityEventMessage buildWorkLogged(String taskId, long time) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.WORK_LOGGED, taskId)
                        .workLogged(new WorkLoggedMessage(time))
                        .build();
        return event;
    }

    public RecentActivityEventMessage buildTaskFocusChanged(String taskId, FocusEnum oldFocus, FocusEnum newFocus) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.FOCUS_CHANGED, taskId)
                        .taskFocusChanged(new TaskFocusChangedMessage(oldFocus, newFocus))
                        .build();
        return event;
    }

    public RecentActivityEventMessage buildWorkStarted(String taskId, OffsetDateMessage date) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.WORK_STARTED, taskId)
                        .workStarted(new WorkStartedMessage(date))
                        .build();
        return event;
    }

    public RecentActivityEventMessage buildWorkStopped(String taskId, OffsetDateMessage date) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.WORK_STOPPED, taskId)
                        .workStopped(new WorkStoppedMessage(date))
                        .build();
        return event;
    }

    public RecentActivityEventMessage buildCommentAdded(String taskId, String body) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.COMMENT_ADDED, taskId)
                        .commentAdded(new CommentAddedMessage(body))
                        .build();
        return event;
    }

    /**
     * The body and author of the deleted comment are copied into the payload, so the event can
     * still show them after the comment itself is gone.
     */
    public RecentActivityEventMessage buildCommentDeleted(String taskId, String body, String author) {
        final RecentActivityEventMessage event =
                buildMetadata(RecentActivityEventMessage.Type.COMMENT_DELETED, taskId)
                        .commentDeleted(new CommentDeletedMessage(body, author))
                        .build();
        return event;
    }

    /**
     * Produces an event that has metadata but no payload. The caller chooses the type, and it
     * should be one whose readers need nothing beyond the task and the user.
     */
    public RecentActivityEventMessage buildMetaEvent(RecentActivityEventMessage.Type type, String taskId) {
        return buildMetadata(type, taskId).build();
    }

    /**
     * Reads the signed-in user on every call, so ServiceManager and its authentication service
     * must already be set up before any event that depends on it is built.
     */
    private RecentActivityEventMessage.Builder buildMetadata(RecentActivityEventMessage.Type type, String taskId) {
        final String currentUserId = ServiceManager.getInstance()
                .getAuthenticationService()
                .getAuthenticatedUser();
        return buildMetadata(type, taskId, currentUserId);
    }

    /**
     * The metadata is built right away, but the event builder is returned unbuilt so that callers
     * can attach their payload before calling build(). The id comes from UUIDUtil and the
     * timestamp from DateTimeUtil at the moment this method runs, not when build() is called
     * later.
     */
    private RecentActivityEventMessage.Builder buildMetadata(RecentActivityEventMessage.Type type, String taskId, String userId) {
        final RecentActivityEventMessage.Builder builder = new RecentActivityEventMessage.Builder()
                .type(type)
                .metadata(new EventMetadataMessage.Builder()
                        .id(UUIDUtil.generate())
                        .taskId(taskId)
                        .userId(userId)
                        .timestamp(DateTimeUtil.getCurrentOffsetDateTime())
                        .build());
        return builder;
    }
}
