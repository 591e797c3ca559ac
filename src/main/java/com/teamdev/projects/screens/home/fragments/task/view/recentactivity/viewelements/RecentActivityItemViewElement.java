/*
 * Renders one entry of a task's recent-activity list as an Android row. A static map, filled once
 * at class initialization, binds each event Type to an EventViewPresenter. Most of these
 * presenters are anonymous subclasses that write the caption, content, author and icon from the
 * matching event payload; the plainest ones use EventViewPresenter.Simple with a fixed label and
 * drawable. prepare inflates the row layout and stores a ViewHolder as the view's tag. display
 * must then be given such a view: it reads the tag back and hands it, the event and the selected
 * flag to the presenter for event.type, or shows a generic unknown-event caption when the map has
 * no entry. isEnabled uses the same lookup and reports the presenter's expandability.
 */
package com.teamdev.projects.screens.home.fragments.task.view.recentactivity.viewelements;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.MainApplication;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.fragments.task.view.recentactivity.EventViewPresenter;
import com.teamdev.projects.screens.home.fragments.task.view.recentactivity.ViewHolder;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one event and a mutable selected flag. All rendering logic lives in the shared static
 * presenters, so instances differ only in these two fields.
 */
public class RecentActivityItemViewElement implements ViewElement {

    /**
     * Every label below is fetched through ResourceUtil once, when the class is first initialized.
     * ResourceUtil must therefore already be able to resolve strings before any code touches this
     * class.
     */
    private static final String UNKNOWN_EVENT_TEXT = ResourceUtil.getString(R.string.unknown_event);

    /**
     * Appended to the end of composed sentences, such as the assigned, focus-change, estimate and
     * moved-to lines.
     */
    private static final String DOT = ResourceUtil.getString(R.string.dot);

    private static final String USER_DELETED_COMMENT_TEXT = ResourceUtil.getString(R.string.deleted_comment);
    private static final String LINK_ADDED_TEXT = ResourceUtil.getString(R.string.added_link);
    private static final String LINK_REMOVED_TEXT = ResourceUtil.getString(R.string.removed_link);
    private static final String DUE_DATE_REMOVED_TEXT = ResourceUtil.getString(R.string.removed_due_date);
    private static final String CANCELED_TEXT = ResourceUtil.getString(R.string.canceled_the_task);
    private static final String CREATED_TEXT = ResourceUtil.getString(R.string.created_the_task);
    private static final String COMPLETED_TEXT = ResourceUtil.getString(R.string.completed_the_task);
    private static final String DELETED_TEXT = ResourceUtil.getString(R.string.deleted_the_task);
    private static final String REOPENED_TEXT = ResourceUtil.getString(R.string.reopened_the_task);
    private static final String RESTORED_TEXT = ResourceUtil.getString(R.string.restored_the_task);
    private static final String MARKED_AS_OVERDUE_TEXT = ResourceUtil.getString(R.string.marked_as_overdue);
    private static final String PRIORITY_LOWERED_TEXT = ResourceUtil.getString(R.string.priority_lowered);
    private static final String PRIORITY_RAISED_TEXT = ResourceUtil.getString(R.string.priority_raised);
    private static final String UNSCHEDULED_TEXT = ResourceUtil.getString(R.string.unscheduled);
    private static final String SCHEDULED_TASK_MOVED_TO_TODAY_TEXT = ResourceUtil.getString(R.string.scheduled_task_moved_to_today);
    /**
     * FOCUS_CHANGED_TEXT and TO_TEXT are concatenated directly around enum or user values with no
     * spaces added in code, so any spacing must come from the string resources themselves.
     */
    private static final String FOCUS_CHANGED_TEXT = ResourceUtil.getString(R.string.moved_task_from);
    private static final String TO_TEXT = ResourceUtil.getString(R.string.to);
    private static final String ASSIGNED_TEXT = ResourceUtil.getString(R.string.assigned_task_to);
    private static final String UNASSIGNED_TEXT = ResourceUtil.getString(R.string.unassigned_task_from);
    private static final String LEFT_AREA_TEXT = ResourceUtil.getString(R.string.task_left_area);
    private static final String LEFT_PROJECT_TEXT = ResourceUtil.getString(R.string.task_left_project);
    private static final String WATCHER_ADDED_TEXT = ResourceUtil.getString(R.string.started_watching);
    private static final String WATCHER_REMOVED_TEXT = ResourceUtil.getString(R.string.stopped_watcing);
    private static final String NAME_CHANGED_TEXT = ResourceUtil.getString(R.string.renamed);
    private static final String NOTES_CHANGED_TEXT = ResourceUtil.getString(R.string.changed_notes);
    private static final String REASSIGNED_TEXT = ResourceUtil.getString(R.string.reassigned_task);
    /**
     * Prefix of the reassignment content line, which reads this, then the old assignee, TO_TEXT,
     * the new assignee and DOT.
     */
    private static final String REASSIGNED_TEXT_FROM = ResourceUtil.getString(R.string.from);
    private static final String TAGGED_TEXT = ResourceUtil.getString(R.string.added_tags);
    private static final String UNTAGGED_TEXT = ResourceUtil.getString(R.string.removed_tags);
    private static final String DUE_DATE_ASSIGNED_TEXT = ResourceUtil.getString(R.string.assigned_due_date_to);
    private static final String WORK_STARTED_TEXT = ResourceUtil.getString(R.string.started_working);
    private static final String WORK_STOPPED_TEXT = ResourceUtil.getString(R.string.stopped_working);
    private static final String ESTIMATED_TEXT = ResourceUtil.getString(R.string.estimated_task);
    private static final String WORK_LOGGED_TEXT = ResourceUtil.getString(R.string.logged_spaced);
    private static final String WORK_RECORD_REMOVED_TEXT = ResourceUtil.getString(R.string.removed_work_record);
    private static final String RE_ESTIMATED_TEXT = ResourceUtil.getString(R.string.changed_estimate);
    private static final String SCHEDULED_TEXT = ResourceUtil.getString(R.string.scheduled_task);
    private static final String MOVED_TO_AREA_TEXT = ResourceUtil.getString(R.string.moved_task_to_area);
    private static final String MOVED_TO_PROJECT_TEXT = ResourceUtil.getString(R.string.moved_to_project);

    /**
     * Lookup table from event type to presenter. It is written only in the static block below and
     * read by isEnabled and display. A type with no entry is rendered as unknown, and putting the
     * same Type twice would silently replace the earlier presenter.
     */
    private static final Map<RecentActivityEventMessage.Type, EventViewPresenter> viewPresenters = new HashMap<>();

    static {

        // Comment added: the author line shows the commenter's display name with a trailing colon,
        // the content shows the comment body, and the caption is hidden. The row is expandable and
        // collapses to two content lines.
        viewPresenters.put(Type.COMMENT_ADDED, new EventViewPresenter() {

            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected int getCollapsedSizeContentLines() {
                return 2;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                // The commenter is looked up through the user service by the event metadata's
                // userId. The result goes straight to UserNameUtil, so how a missing user is shown
                // depends on getDisplayableName.
                UserMessage author = ServiceManager.getInstance().getUserService().findOne(event.metadata.userId);
                viewHolder.author.setText(UserNameUtil.getDisplayableName(author) + ":");
                viewHolder.content.setText(event.commentAdded.body);
                viewHolder.caption.setVisibility(View.GONE);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.comment_grey));
            }
        });

        // Comment deleted: unlike COMMENT_ADDED, the name comes from the deleted comment's own
        // author field rather than the event metadata. It is folded into the content as name,
        // colon, body, while the caption carries the deleted-comment label. The row is expandable
        // and keeps the base class's collapsed line count.
        viewPresenters.put(Type.COMMENT_DELETED, new EventViewPresenter() {

            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                UserMessage commentAuthor = ServiceManager.getInstance().getUserService().findOne(event.commentDeleted.author);
                viewHolder.content.setText(UserNameUtil.getDisplayableName(commentAuthor) + ": " + event.commentDeleted.body);
                viewHolder.caption.setText(USER_DELETED_COMMENT_TEXT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.comment_grey));
            }
        });

        // Link added: the caption is the fixed label, and the content puts the link caption and
        // URL on two lines joined by a newline. The row is expandable.
        viewPresenters.put(Type.LINK_ADDED, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setText(LINK_ADDED_TEXT);
                viewHolder.content.setText(event.linkAdded.caption + "\n" + event.linkAdded.url);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.link_grey));
            }
        });

        // Same layout as LINK_ADDED, but the data is read from the event's linkDeleted payload.
        viewPresenters.put(Type.LINK_REMOVED, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setText(LINK_REMOVED_TEXT);
                viewHolder.content.setText(event.linkDeleted.caption + "\n" + event.linkDeleted.url);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.link_grey));
            }
        });

        // These types use EventViewPresenter.Simple with only a label and a drawable id; nothing
        // from the event payload is passed in here. REOPENED and RESTORED share the restore icon,
        // and MARKED_AS_OVERDUE is the only one given a red drawable.
        viewPresenters.put(Type.DUE_DATE_REMOVED, new EventViewPresenter.Simple(DUE_DATE_REMOVED_TEXT, R.drawable.reminder_grey));

        viewPresenters.put(Type.CANCELED, new EventViewPresenter.Simple(CANCELED_TEXT, R.drawable.cancel_grey));

        viewPresenters.put(Type.CREATED, new EventViewPresenter.Simple(CREATED_TEXT, R.drawable.add_task_grey));

        viewPresenters.put(Type.COMPLETED, new EventViewPresenter.Simple(COMPLETED_TEXT, R.drawable.complete_task_grey));

        viewPresenters.put(Type.DELETED, new EventViewPresenter.Simple(DELETED_TEXT, R.drawable.trash_grey));

        viewPresenters.put(Type.REOPENED, new EventViewPresenter.Simple(REOPENED_TEXT, R.drawable.restore_grey));

        viewPresenters.put(Type.RESTORED, new EventViewPresenter.Simple(RESTORED_TEXT, R.drawable.restore_grey));

        viewPresenters.put(Type.MARKED_AS_OVERDUE, new EventViewPresenter.Simple(MARKED_AS_OVERDUE_TEXT,
                R.drawable.reminder_finish_red));

        viewPresenters.put(Type.PRIORITY_LOWERED, new EventViewPresenter.Simple(PRIORITY_LOWERED_TEXT, R.drawable
                .move_down_grey));

        viewPresenters.put(Type.PRIORITY_RAISED, new EventViewPresenter.Simple(PRIORITY_RAISED_TEXT, R.drawable.move_up_grey));

        viewPresenters.put(Type.UNSCHEDULED, new EventViewPresenter.Simple(UNSCHEDULED_TEXT, R.drawable.schedule_grey));

        viewPresenters.put(Type.SCHEDULED_TASK_MOVED_TO_TODAY, new EventViewPresenter.Simple
                (SCHEDULED_TASK_MOVED_TO_TODAY_TEXT, R.drawable.today_grey));

        // Focus changed: the caption names the old and new focus, and the icon follows the new
        // focus through getIcon. Example: oldFocus NEXT and newFocus TODAY give
        // FOCUS_CHANGED_TEXT, "NEXT", TO_TEXT, "TODAY" and DOT joined together, with the
        // today_grey icon.
        viewPresenters.put(Type.FOCUS_CHANGED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                // name() returns the raw enum constant names. A null oldFocus or newFocus would
                // throw NullPointerException here.
                viewHolder.caption.setText(FOCUS_CHANGED_TEXT + event.taskFocusChanged.oldFocus.name() + TO_TEXT +
                        event.taskFocusChanged.newFocus.name() + DOT);
                // Content is set to GONE and takes no space; the whole message sits in the
                // caption, and the row does not expand.
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(getIcon(event.taskFocusChanged.newFocus)));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Assigned: the caption is built from the label, the assignee's display name and DOT. The
        // content is hidden, the user icon is shown, and the row is not expandable.
        viewPresenters.put(Type.ASSIGNED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                // The assignee id comes from the event's taskAssigned payload and is resolved
                // through the user service.
                UserMessage assignee = ServiceManager.getInstance().getUserService().findOne(event.taskAssigned.assignee);
                viewHolder.caption.setText(ASSIGNED_TEXT + UserNameUtil.getDisplayableName(assignee) + DOT);
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.user_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Same layout as ASSIGNED, but the user comes from taskUnassigned.previousAssignee and the
        // label is the unassigned one.
        viewPresenters.put(Type.UNASSIGNED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                UserMessage assignee = ServiceManager.getInstance().getUserService().findOne(event.taskUnassigned.previousAssignee);
                viewHolder.caption.setText(UNASSIGNED_TEXT + UserNameUtil.getDisplayableName(assignee) + DOT);
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.user_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Left area: the whole sentence goes into the content, and both caption and author are
        // hidden. The row is expandable with two collapsed lines.
        viewPresenters.put(Type.LEFT_AREA, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected int getCollapsedSizeContentLines() {
                return 2;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                AreaEntityMessage area = ServiceManager.getInstance().getAreaService().findOne(event.taskLeftArea.areaId);
                // When the area service returns null for the id, the name falls back to the
                // unknown_project string resource.
                String areaName = area != null ? area.name : ResourceUtil.getString(R.string.unknown_project);

                viewHolder.caption.setVisibility(View.GONE);
                viewHolder.author.setVisibility(View.GONE);
                viewHolder.content.setText(LEFT_AREA_TEXT + areaName + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.area_gray));
            }
        });

        // Same layout as LEFT_AREA, but resolved through the project service and shown with the
        // project icon.
        viewPresenters.put(Type.LEFT_PROJECT, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected int getCollapsedSizeContentLines() {
                return 2;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                ProjectEntityMessage project = ServiceManager.getInstance().getProjectService().findOne(event.taskLeftProject.projectId);
                // A found project shows its fullName, while a found area in LEFT_AREA shows its
                // name. Both fall back to the same unknown_project string when the lookup returns
                // null.
                String projectName = project != null ? project.fullName : ResourceUtil.getString(R.string.unknown_project);

                viewHolder.caption.setVisibility(View.GONE);
                viewHolder.author.setVisibility(View.GONE);
                viewHolder.content.setText(LEFT_PROJECT_TEXT + projectName + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.project_gray));
            }
        });

        // Watcher added: the author line shows the watcher, looked up by watcherId, and the
        // caption states the action. The content is hidden, and the row is not expandable.
        viewPresenters.put(Type.WATCHER_ADDED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                UserMessage watcher = ServiceManager.getInstance().getUserService().findOne(event.watcherAdded.watcherId);
                viewHolder.author.setText(UserNameUtil.getDisplayableName(watcher));
                viewHolder.caption.setText(WATCHER_ADDED_TEXT);
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.watch_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Differs from WATCHER_ADDED only in the payload field, the label and the watch_stop icon.
        viewPresenters.put(Type.WATCHER_REMOVED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                UserMessage watcher = ServiceManager.getInstance().getUserService().findOne(event.watcherRemoved.watcherId);
                viewHolder.author.setText(UserNameUtil.getDisplayableName(watcher));
                viewHolder.caption.setText(WATCHER_REMOVED_TEXT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.watch_stop_grey));
                viewHolder.content.setVisibility(View.GONE);
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Name changed: fixed caption, with the new name as the content; only newName is read. The
        // row is expandable.
        viewPresenters.put(Type.NAME_CHANGED, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setText(NAME_CHANGED_TEXT);
                viewHolder.content.setText(event.taskNameChanged.newName);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.edit_grey));
            }
        });

        // Notes changed: like NAME_CHANGED, but the content is taskNotesChanged.newNotes. The row
        // is expandable.
        viewPresenters.put(Type.NOTES_CHANGED, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setText(NOTES_CHANGED_TEXT);
                viewHolder.content.setText(event.taskNotesChanged.newNotes);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.edit_grey));
            }
        });

        // Reassigned: the caption is the fixed label and the content names both users. Example:
        // old user A and new user B give REASSIGNED_TEXT_FROM, A's display name, TO_TEXT, B's
        // display name and DOT. The row is not expandable.
        viewPresenters.put(Type.REASSIGNED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                // Two separate lookups, old assignee first, then new. Each result goes to
                // UserNameUtil unchecked, like the other user lookups here.
                UserMessage previousAssignee = ServiceManager.getInstance().getUserService().findOne(event.taskReassigned
                        .oldAssignee);
                UserMessage currentAssignee = ServiceManager.getInstance().getUserService().findOne(event.taskReassigned
                        .newAssignee);

                viewHolder.caption.setText(REASSIGNED_TEXT);
                viewHolder.content.setText(REASSIGNED_TEXT_FROM + UserNameUtil.getDisplayableName(previousAssignee) + TO_TEXT +
                        UserNameUtil.getDisplayableName(currentAssignee) + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.people_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // TAGGED and UNTAGGED share the tag icon and differ only in label; no tag names are passed
        // to the presenter here.
        viewPresenters.put(Type.TAGGED, new EventViewPresenter.Simple(TAGGED_TEXT, R.drawable.tag_grey));

        viewPresenters.put(Type.UNTAGGED, new EventViewPresenter.Simple(UNTAGGED_TEXT, R.drawable.tag_grey));

        // Due date assigned: the caption is the label, the date formatted by
        // DateTimeUtil.getDisplayableDate, and DOT; the content is hidden. Removing a due date
        // uses the Simple presenter above instead.
        viewPresenters.put(Type.DUE_DATE_ASSIGNED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setText(DUE_DATE_ASSIGNED_TEXT + DateTimeUtil.getDisplayableDate(event.dueDateAssigned.date) +
                        DOT);
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.reminder_finish_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Work started and stopped pass no payload data here and use Simple with the start and
        // pause icons.
        viewPresenters.put(Type.WORK_STARTED, new EventViewPresenter.Simple(WORK_STARTED_TEXT, R.drawable.start_grey));

        viewPresenters.put(Type.WORK_STOPPED, new EventViewPresenter.Simple(WORK_STOPPED_TEXT, R.drawable.pause_grey));

        // Estimated: a one-line caption built from the label, the estimate formatted by
        // UnitDisplayConverter.convertEstimate, and DOT. The content is hidden, and the row is not
        // expandable.
        viewPresenters.put(Type.ESTIMATED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.caption.setText(ESTIMATED_TEXT + UnitDisplayConverter.convertEstimate(event.taskEstimated.estimate)
                        + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.estimate_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Same pattern as ESTIMATED, formatting workLogged.time with the same converter and the
        // work-log icon.
        viewPresenters.put(Type.WORK_LOGGED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.caption.setText(WORK_LOGGED_TEXT + UnitDisplayConverter.convertEstimate(event.workLogged.time) + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.work_log_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Same pattern again, formatting workRecordRemoved.time and using the work icon.
        viewPresenters.put(Type.WORK_RECORD_REMOVED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.caption.setText(WORK_RECORD_REMOVED_TEXT + UnitDisplayConverter.convertEstimate(event.workRecordRemoved
                        .time) + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.work_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Re-estimated: unlike the other duration events, the text goes into the content with the
        // caption hidden. This presenter sets a collapsed line count of 2 and reports isExpandable
        // as false.
        viewPresenters.put(Type.RE_ESTIMATED, new EventViewPresenter() {
            @Override
            protected int getCollapsedSizeContentLines() {
                return 2;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setVisibility(View.GONE);
                // Example: old and new estimates E1 and E2 give RE_ESTIMATED_TEXT,
                // convertEstimate(E1), TO_TEXT, convertEstimate(E2) and DOT joined together.
                viewHolder.content.setText(RE_ESTIMATED_TEXT + UnitDisplayConverter.convertEstimate(event.taskReEstimated
                        .oldEstimate) + TO_TEXT + UnitDisplayConverter.convertEstimate(event.taskReEstimated.newEstimate)
                        + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.estimate_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Scheduled: the sentence with taskScheduled.newDate goes into the content, and the
        // caption is hidden. The row is not expandable and uses the same schedule icon as
        // UNSCHEDULED.
        viewPresenters.put(Type.SCHEDULED, new EventViewPresenter() {
            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                viewHolder.caption.setVisibility(View.GONE);
                viewHolder.content.setText(SCHEDULED_TEXT + DateTimeUtil.getDisplayableDate(event.taskScheduled.newDate) + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.schedule_grey));
            }

            @Override
            public boolean isExpandable() {
                return false;
            }
        });

        // Moved to area: the content reads label, area name, " / ", new focus and DOT, with the
        // caption hidden. The row is expandable.
        viewPresenters.put(Type.MOVED_TO_AREA, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                AreaEntityMessage newArea = ServiceManager.getInstance().getAreaService().findOne(event.taskMovedToArea.newArea);
                viewHolder.caption.setVisibility(View.GONE);
                // Same null fallback to the unknown_project string as LEFT_AREA.
                String areaName = newArea != null ? newArea.name : ResourceUtil.getString(R.string.unknown_project);
                // newFocus is concatenated directly, so it renders through its toString rather
                // than the explicit name() used for FOCUS_CHANGED.
                viewHolder.content.setText(MOVED_TO_AREA_TEXT + areaName + " / " + event.taskMovedToArea.newFocus + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.area_gray));
            }
        });

        // Same layout as MOVED_TO_AREA, but resolved through the project service, showing fullName
        // with the project icon.
        viewPresenters.put(Type.MOVED_TO_PROJECT, new EventViewPresenter() {
            @Override
            public boolean isExpandable() {
                return true;
            }

            @Override
            protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
                ProjectEntityMessage newProject = ServiceManager.getInstance().getProjectService().findOne(event
                        .taskMovedToProject.newProject);
                viewHolder.caption.setVisibility(View.GONE);
                String projectName = newProject != null ? newProject.fullName : ResourceUtil.getString(R.string.unknown_project);
                viewHolder.content.setText(MOVED_TO_PROJECT_TEXT + projectName + " / " + event.taskMovedToProject.newFocus + DOT);
                viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.project_gray));
            }
        });

    }

    /**
     * Maps a focus to its drawable for the FOCUS_CHANGED icon. TODAY, NEXT, SCHEDULED and SOMEDAY
     * get their own icons; every other constant keeps the inbox_grey default set before the
     * switch, so no default branch is needed. Example: getIcon(SOMEDAY) returns someday_grey. A
     * null focus throws NullPointerException at the switch.
     */
    private static int getIcon(FocusEnum focus) {
        int iconId = R.drawable.inbox_grey;
        switch (focus) {
            case TODAY:
                iconId = R.drawable.today_grey;
                break;
            case NEXT:
                iconId = R.drawable.next_grey;
                break;
            case SCHEDULED:
                iconId = R.drawable.schedule_grey;
                break;
            case SOMEDAY:
                iconId = R.drawable.someday_grey;
                break;
        }

        return iconId;
    }

    /**
     * The event this row renders. Each display and isEnabled call reads its type to pick the
     * presenter.
     */
    private final RecentActivityEventMessage event;
    /**
     * Passed to the presenter on display. Changing it has no visible effect until display runs
     * again on the view.
     */
    private boolean selected;

    /**
     * Does not check its argument; a null event would fail at the first event.type read in
     * isEnabled or display.
     */
    public RecentActivityItemViewElement(RecentActivityEventMessage event) {
        this.event = event;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds a new row view and caches its child views in a ViewHolder stored as the tag, so
     * display can reach them without more findViewById calls. The casts assume each id names the
     * listed widget type; a mismatch fails with ClassCastException here.
     */
    @Override
    public View prepare(LayoutInflater inflater) {
        // With a null root, the inflater attaches the view to no parent and does not apply the
        // layout's root layout parameters.
        View view = inflater.inflate(R.layout.list_item_recent_activity, null);
        ViewHolder viewHolder = new ViewHolder(
                (ImageView) view.findViewById(R.id.activity_icon),
                (TextView) view.findViewById(R.id.activity_author),
                (TextView) view.findViewById(R.id.activity_date),
                (TextView) view.findViewById(R.id.activity_caption),
                (TextView) view.findViewById(R.id.activity_content),
                (TextView) view.findViewById(R.id.activity_compare),
                (ImageView) view.findViewById(R.id.expand_icon),
                view.findViewById(R.id.recent_activity_container));

        // display reads this tag back and casts it to ViewHolder, so only views returned by
        // prepare may be passed to display.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public boolean isEnabled() {
        // Unknown event types have no presenter and are shown as not expandable
        EventViewPresenter viewPresenter = viewPresenters.get(event.type);
        return viewPresenter != null && viewPresenter.isExpandable();
    }

    /**
     * Every recent-activity row reports the same ITEM view type, whatever its event type.
     */
    @Override
    public int getItemViewType() {
        return ViewElementType.ITEM.ordinal();
    }

    /**
     * Picks the presenter by event.type exactly as isEnabled does, so a row shown as unknown is
     * also reported as not enabled. The view's Context is passed along with the selected flag.
     */
    @Override
    public void display(View view) {
        EventViewPresenter viewPresenter = viewPresenters.get(event.type);
        if (viewPresenter != null) {
            viewPresenter.displayEvent(event, (ViewHolder) view.getTag(), view.getContext(), selected);
        } else {
            displayUnknownEvent((ViewHolder) view.getTag());
        }
    }

    /**
     * Fallback for types with no presenter: every field except the caption is hidden, and the
     * caption shows the unknown-event text. INVISIBLE keeps each hidden view's space in the
     * layout, unlike the GONE used by the presenters.
     */
    private void displayUnknownEvent(ViewHolder viewHolder) {
        viewHolder.icon.setVisibility(View.INVISIBLE);
        viewHolder.compare.setVisibility(View.INVISIBLE);
        viewHolder.content.setVisibility(View.INVISIBLE);
        // Set to VISIBLE explicitly instead of relying on whatever state the view was left in
        // before this call.
        viewHolder.caption.setVisibility(View.VISIBLE);
        viewHolder.author.setVisibility(View.INVISIBLE);
        viewHolder.date.setVisibility(View.INVISIBLE);
        viewHolder.caption.setText(UNKNOWN_EVENT_TEXT);
    }

}
