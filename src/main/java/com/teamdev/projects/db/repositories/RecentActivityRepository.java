/*
 * Stores task recent-activity events in one SQLite table and reads them back as
 * RecentActivityEventMessage objects. The constructor fills two EnumMaps keyed by event type, one
 * of savers and one of extractors. save looks up the saver for the event's type. The saver writes
 * the shared metadata columns, then puts the type's payload into generic slots (TEXT1–TEXT3, NUM1,
 * NUM2), then inserts the row. findAllByTaskId reads rows back and hands each row to the extractor
 * registered for its stored type. Each extractor reads the same slots its saver wrote, so the slot
 * layout of a type must change in both places together.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns.RecentActivity;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.util.DateConverter;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LinkTypeEnum;
import com.teamdev.projects.wire.api.recentactivity.CommentAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.CommentDeletedMessage;
import com.teamdev.projects.wire.api.recentactivity.DueDateAssignedMessage;
import com.teamdev.projects.wire.api.recentactivity.EventMetadataMessage;
import com.teamdev.projects.wire.api.recentactivity.LinkAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.LinkDeletedMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;
import com.teamdev.projects.wire.api.recentactivity.ScheduledTaskMovedToTodayMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskAssignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskEstimatedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskFocusChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskLeftAreaMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskLeftProjectMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskMovedToAreaMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskMovedToProjectMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskNameChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskNotesChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskReEstimatedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskReassignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskScheduledMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskTaggedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskUnassignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskUntaggedMessage;
import com.teamdev.projects.wire.api.recentactivity.WatcherAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.WatcherRemovedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkLoggedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkRecordRemovedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStartedInitiatedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStartedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStoppedMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

/**
 * The repository holds no cached rows. Every call goes straight to the database returned by
 * DatabaseManager.getDatabase(), and the two handler maps are its only state.
 */
public class RecentActivityRepository {

    /**
     * The table name is the name of the enum constant. Every query, delete and insert in this
     * class, including the nested savers, uses this one table.
     */
    private final static String TABLE = Tables.RECENT_ACTIVITY.name();

    /**
     * This manager is shared with every saver built in initEventSavers. Savers and repository
     * methods therefore write through the same database handle.
     */
    private final DatabaseManager databaseManager;
    /**
     * Maps each event type to the object that turns it into a row. A type with no entry cannot be
     * saved: save logs it and writes nothing.
     */
    private final EnumMap<RecentActivityEventMessage.Type, EventSaver> eventSavers;
    /**
     * Maps each stored type back to the object that rebuilds a message from a cursor row. A row
     * whose type has no entry is skipped by findAllByTaskId.
     */
    private final EnumMap<RecentActivityEventMessage.Type, EventExtractor> eventExtractors;

    /**
     * Both maps are filled here and never changed afterwards. Any new event type must be
     * registered in both init methods for it to round-trip.
     */
    public RecentActivityRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
        this.eventSavers = new EnumMap<>(RecentActivityEventMessage.Type.class);
        this.eventExtractors = new EnumMap<>(RecentActivityEventMessage.Type.class);
        initEventSavers();
        initEventExtractors();
    }

    /**
     * Dispatch depends only on event.type. A null event fails with a NullPointerException when
     * event.type is read. An unregistered type is logged as an error and inserts nothing, so the
     * caller gets no signal besides the log line.
     */
    public void save(final RecentActivityEventMessage event) {
        final EventSaver saver = eventSavers.get(event.type);
        if (saver != null) {
            eventSavers.get(event.type).save(event);
        } else {
            Log.e(RecentActivityRepository.class.getSimpleName(), "Unknown event could not be saved: " + event.type);
        }
    }

    /**
     * Each event is saved on its own through save. An unknown type in the list skips only that
     * event, and the remaining events are still inserted.
     */
    public void saveAll(final List<RecentActivityEventMessage> events) {
        for (RecentActivityEventMessage event : events) {
            save(event);
        }
    }

    /**
     * The task id is bound as a query argument rather than joined into the SQL. Rows for every
     * event type of that task are removed in one statement.
     */
    public void removeAllByTaskId(final String taskId) {
        databaseManager.getDatabase().delete(TABLE, RecentActivity.ID_TASK + "=?", new String[]{taskId});
    }

    /**
     * Returns the task's events newest first. TIMESTAMP holds epoch milliseconds, so a DESC sort
     * puts the latest instant at index 0. With no matching rows, moveToFirst returns false and an
     * empty list is returned.
     */
    public List<RecentActivityEventMessage> findAllByTaskId(final String taskId) {
        final Cursor cursor = databaseManager.getDatabase().rawQuery("SELECT * FROM " + TABLE
                + " WHERE " + RecentActivity.ID_TASK + "=? ORDER BY " + RecentActivity.TIMESTAMP + " DESC", new String[]{taskId});
        final List<RecentActivityEventMessage> events = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // The TYPE column holds the enum ordinal written by EventSaver, and the enum
                // ordinal of RecentActivity.TYPE is used as the column index. For example, a
                // stored 3 becomes values()[3]. This only holds while the table's column order
                // matches the Columns.RecentActivity declaration order and the Type constants keep
                // their order. A stored number past the end of values() throws before the
                // extractor check runs.
                final RecentActivityEventMessage.Type type = RecentActivityEventMessage.Type.values()[cursor.getInt(RecentActivity.TYPE.ordinal())];
                final EventExtractor extractor = eventExtractors.get(type);
                if (extractor == null) {
                    Log.e(RecentActivityRepository.class.getSimpleName(), "Unknown event could not be loaded from db: " + type);
                    // In a do-while, continue jumps to the loop condition. So moveToNext still
                    // runs and the unknown row is skipped, not read again.
                    continue;
                }
                events.add(extractor.extract(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been turned into a message. The returned
        // list holds built messages and no reference to the cursor.
        cursor.close();
        return events;
    }

    /**
     * Passing null as the where clause deletes every row in the table, for all tasks.
     */
    public void clear() {
        databaseManager.getDatabase().delete(TABLE, null, null);
    }

    /**
     * Registers one saver per event type. Types with a payload override fillContentValues and
     * choose which generic slots to fill. Types without one use EventSaver.Simple, which stores
     * only the metadata columns. The slots chosen here must match those read in
     * initEventExtractors.
     */
    private void initEventSavers() {
        eventSavers.put(RecentActivityEventMessage.Type.COMMENT_ADDED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.COMMENT_ADDED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // For COMMENT_ADDED, TEXT1 holds only the comment body; it is the single field the
                // extractor passes back to CommentAddedMessage.
                cv.put(RecentActivity.TEXT1.name(), event.commentAdded.body);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.COMMENT_DELETED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.COMMENT_DELETED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // For COMMENT_DELETED, the body goes in TEXT1 and the author in TEXT2. The
                // extractor passes them to the CommentDeletedMessage constructor in that same
                // order.
                cv.put(RecentActivity.TEXT1.name(), event.commentDeleted.body);
                cv.put(RecentActivity.TEXT2.name(), event.commentDeleted.author);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.LINK_ADDED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.LINK_ADDED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                cv.put(RecentActivity.TEXT1.name(), event.linkAdded.url);
                // The link type is stored as its LinkTypeEnum ordinal in NUM1. The extractor
                // indexes LinkTypeEnum.values() with it, so reordering that enum changes how
                // existing rows read back.
                cv.put(RecentActivity.NUM1.name(), event.linkAdded.linkType.ordinal());
                cv.put(RecentActivity.TEXT2.name(), event.linkAdded.caption);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.LINK_REMOVED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.LINK_REMOVED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // LINK_REMOVED takes its data from the linkDeleted payload but uses the same slot
                // layout as LINK_ADDED: url in TEXT1, link type ordinal in NUM1, caption in TEXT2.
                cv.put(RecentActivity.TEXT1.name(), event.linkDeleted.url);
                cv.put(RecentActivity.NUM1.name(), event.linkDeleted.linkType.ordinal());
                cv.put(RecentActivity.TEXT2.name(), event.linkDeleted.caption);
            }
        });
        // The Simple savers below have no payload columns. A row of these types carries only id,
        // task, user, timestamp and type, and the extractor rebuilds just the metadata.
        eventSavers.put(RecentActivityEventMessage.Type.DUE_DATE_REMOVED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.DUE_DATE_REMOVED));
        eventSavers.put(RecentActivityEventMessage.Type.CANCELED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.CANCELED));
        eventSavers.put(RecentActivityEventMessage.Type.COMPLETED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.COMPLETED));
        eventSavers.put(RecentActivityEventMessage.Type.CREATED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.CREATED));
        eventSavers.put(RecentActivityEventMessage.Type.DELETED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.DELETED));
        eventSavers.put(RecentActivityEventMessage.Type.DELETED_WITH_AREA, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.DELETED_WITH_AREA));
        eventSavers.put(RecentActivityEventMessage.Type.DELETED_WITH_PROJECT, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.DELETED_WITH_PROJECT));
        eventSavers.put(RecentActivityEventMessage.Type.REOPENED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.REOPENED));
        eventSavers.put(RecentActivityEventMessage.Type.RESTORED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.RESTORED));
        eventSavers.put(RecentActivityEventMessage.Type.MARKED_AS_OVERDUE, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.MARKED_AS_OVERDUE));
        eventSavers.put(RecentActivityEventMessage.Type.MOVED_TO_COMPLETED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.MOVED_TO_COMPLETED));
        eventSavers.put(RecentActivityEventMessage.Type.PRIORITY_LOWERED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.PRIORITY_LOWERED));
        eventSavers.put(RecentActivityEventMessage.Type.PRIORITY_RAISED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.PRIORITY_RAISED));
        eventSavers.put(RecentActivityEventMessage.Type.UNSCHEDULED, new EventSaver.Simple(databaseManager, RecentActivityEventMessage.Type.UNSCHEDULED));
        eventSavers.put(RecentActivityEventMessage.Type.SCHEDULED_TASK_MOVED_TO_TODAY, new EventSaver(databaseManager, RecentActivityEventMessage.Type.SCHEDULED_TASK_MOVED_TO_TODAY) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // Only the focus is kept, as a FocusEnum ordinal in NUM1. It is read back through
                // FocusEnum.values().
                cv.put(RecentActivity.NUM1.name(), event.scheduledTaskMovedToToday.focus.ordinal());
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.FOCUS_CHANGED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.FOCUS_CHANGED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // Old focus goes in NUM1 and new focus in NUM2, both as ordinals. Swapping the
                // slots here without swapping them in the extractor would reverse the change when
                // it is read.
                cv.put(RecentActivity.NUM1.name(), event.taskFocusChanged.oldFocus.ordinal());
                cv.put(RecentActivity.NUM2.name(), event.taskFocusChanged.newFocus.ordinal());
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.ASSIGNED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.ASSIGNED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The assignee string is stored as-is in TEXT1. ASSIGNED and UNASSIGNED share this
                // one-slot layout but are told apart by the TYPE column.
                cv.put(RecentActivity.TEXT1.name(), event.taskAssigned.assignee);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.UNASSIGNED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.UNASSIGNED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // For UNASSIGNED, TEXT1 holds the assignee who was removed, so the single slot
                // means the previous value here.
                cv.put(RecentActivity.TEXT1.name(), event.taskUnassigned.previousAssignee);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.LEFT_AREA, new EventSaver(databaseManager, RecentActivityEventMessage.Type.LEFT_AREA) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The area id alone is kept in TEXT1. The extractor returns it as the only
                // argument of TaskLeftAreaMessage.
                cv.put(RecentActivity.TEXT1.name(), event.taskLeftArea.areaId);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.LEFT_PROJECT, new EventSaver(databaseManager, RecentActivityEventMessage.Type.LEFT_PROJECT) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The project id alone is kept in TEXT1, the same layout as LEFT_AREA, and is told
                // apart by type.
                cv.put(RecentActivity.TEXT1.name(), event.taskLeftProject.projectId);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WATCHER_ADDED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WATCHER_ADDED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The watcher id goes in TEXT1. WATCHER_ADDED and WATCHER_REMOVED use the same
                // layout.
                cv.put(RecentActivity.TEXT1.name(), event.watcherAdded.watcherId);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WATCHER_REMOVED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WATCHER_REMOVED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                cv.put(RecentActivity.TEXT1.name(), event.watcherRemoved.watcherId);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.NAME_CHANGED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.NAME_CHANGED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The old name goes in TEXT1 and the new name in TEXT2. The extractor feeds them
                // to oldName and newName in that order.
                cv.put(RecentActivity.TEXT1.name(), event.taskNameChanged.oldName);
                cv.put(RecentActivity.TEXT2.name(), event.taskNameChanged.newName);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.NOTES_CHANGED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.NOTES_CHANGED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The old notes go in TEXT1 and the new notes in TEXT2, the same before/after
                // layout as NAME_CHANGED.
                cv.put(RecentActivity.TEXT1.name(), event.taskNotesChanged.oldNotes);
                cv.put(RecentActivity.TEXT2.name(), event.taskNotesChanged.newNotes);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.REASSIGNED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.REASSIGNED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The previous assignee goes in TEXT1 and the new one in TEXT2.
                cv.put(RecentActivity.TEXT1.name(), event.taskReassigned.oldAssignee);
                cv.put(RecentActivity.TEXT2.name(), event.taskReassigned.newAssignee);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.TAGGED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.TAGGED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The tag list is flattened into one comma-joined string, so ["a","b"] is stored
                // as "a,b". The extractor splits on commas. A tag that contains a comma itself
                // therefore comes back as two tags.
                cv.put(RecentActivity.TEXT1.name(), TextUtils.join(",", event.taskTagged.tags));
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.UNTAGGED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.UNTAGGED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // UNTAGGED uses the same comma-joined TEXT1 layout as TAGGED and round-trips the
                // same way.
                cv.put(RecentActivity.TEXT1.name(), TextUtils.join(",", event.taskUntagged.tags));
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.DUE_DATE_ASSIGNED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.DUE_DATE_ASSIGNED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The new due date is always written to TEXT1. The old date is optional: when it
                // is null, TEXT2 is not put in the row at all. The extractor treats a null or
                // empty TEXT2 as "no old date".
                cv.put(RecentActivity.TEXT1.name(), DateConverter.convertStoredDate(event.dueDateAssigned.date));
                if (event.dueDateAssigned.oldDate != null) {
                    cv.put(RecentActivity.TEXT2.name(), DateConverter.convertStoredDate(event.dueDateAssigned.oldDate));
                }
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WORK_STARTED_INITIATED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WORK_STARTED_INITIATED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // Dates are written with DateConverter.convertStoredDate and read with
                // DateConverter.convertOffsetDate. Those two calls form the round trip for every
                // date slot in this class.
                cv.put(RecentActivity.TEXT1.name(), DateConverter.convertStoredDate(event.workStartedInitiated.date));
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WORK_STARTED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WORK_STARTED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // WORK_STARTED stores its single date in TEXT1, the same layout as
                // WORK_STARTED_INITIATED.
                cv.put(RecentActivity.TEXT1.name(), DateConverter.convertStoredDate(event.workStarted.date));
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WORK_STOPPED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WORK_STOPPED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // WORK_STOPPED also keeps its one date in TEXT1.
                cv.put(RecentActivity.TEXT1.name(), DateConverter.convertStoredDate(event.workStopped.date));
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.ESTIMATED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.ESTIMATED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The estimate is stored numerically in NUM1 and read back with getLong.
                cv.put(RecentActivity.NUM1.name(), event.taskEstimated.estimate);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WORK_LOGGED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WORK_LOGGED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The logged time goes in NUM1 and is read back with getLong.
                cv.put(RecentActivity.NUM1.name(), event.workLogged.time);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.WORK_RECORD_REMOVED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.WORK_RECORD_REMOVED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The removed record's time also uses NUM1, so WORK_LOGGED and WORK_RECORD_REMOVED
                // rows differ only in TYPE.
                cv.put(RecentActivity.NUM1.name(), event.workRecordRemoved.time);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.RE_ESTIMATED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.RE_ESTIMATED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // The old estimate goes in NUM1 and the new one in NUM2, both read back as longs.
                cv.put(RecentActivity.NUM1.name(), event.taskReEstimated.oldEstimate);
                cv.put(RecentActivity.NUM2.name(), event.taskReEstimated.newEstimate);
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.SCHEDULED, new EventSaver(databaseManager, RecentActivityEventMessage.Type.SCHEDULED) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // SCHEDULED uses three slots: old date in TEXT1, new date in TEXT2, and old focus
                // ordinal in NUM1. Unlike the moved events, both dates are written unconditionally
                // here.
                cv.put(RecentActivity.TEXT1.name(), DateConverter.convertStoredDate(event.taskScheduled.oldDate));
                cv.put(RecentActivity.TEXT2.name(), DateConverter.convertStoredDate(event.taskScheduled.newDate));
                cv.put(RecentActivity.NUM1.name(), event.taskScheduled.oldFocus.ordinal());
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.MOVED_TO_AREA, new EventSaver(databaseManager, RecentActivityEventMessage.Type.MOVED_TO_AREA) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // Area moves use five slots: old and new area in TEXT1/TEXT2, an optional
                // scheduled date in TEXT3, and old and new focus ordinals in NUM1/NUM2.
                cv.put(RecentActivity.TEXT1.name(), event.taskMovedToArea.oldArea);
                cv.put(RecentActivity.TEXT2.name(), event.taskMovedToArea.newArea);
                // TEXT3 is left out when there is no scheduled date. The extractor then finds it
                // null and skips setting scheduledDate.
                if (event.taskMovedToArea.scheduledDate != null) {
                    cv.put(RecentActivity.TEXT3.name(), DateConverter.convertStoredDate(event.taskMovedToArea.scheduledDate));
                }
                cv.put(RecentActivity.NUM1.name(), event.taskMovedToArea.oldFocus.ordinal());
                cv.put(RecentActivity.NUM2.name(), event.taskMovedToArea.newFocus.ordinal());
            }
        });
        eventSavers.put(RecentActivityEventMessage.Type.MOVED_TO_PROJECT, new EventSaver(databaseManager, RecentActivityEventMessage.Type.MOVED_TO_PROJECT) {
            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {
                // Project moves mirror the area layout exactly, with project ids in place of area
                // ids in TEXT1 and TEXT2.
                cv.put(RecentActivity.TEXT1.name(), event.taskMovedToProject.oldProject);
                cv.put(RecentActivity.TEXT2.name(), event.taskMovedToProject.newProject);
                if (event.taskMovedToProject.scheduledDate != null) {
                    cv.put(RecentActivity.TEXT3.name(), DateConverter.convertStoredDate(event.taskMovedToProject.scheduledDate));
                }
                cv.put(RecentActivity.NUM1.name(), event.taskMovedToProject.oldFocus.ordinal());
                cv.put(RecentActivity.NUM2.name(), event.taskMovedToProject.newFocus.ordinal());
            }
        });
    }

    /**
     * Registers one extractor per event type, covering the same types as initEventSavers. Each
     * override reads the slots its saver filled and sets the matching payload on the base builder.
     * The Simple ones leave the builder with metadata only.
     */
    private void initEventExtractors() {
        eventExtractors.put(RecentActivityEventMessage.Type.COMMENT_ADDED, new EventExtractor(RecentActivityEventMessage.Type.COMMENT_ADDED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is the comment body stored by the COMMENT_ADDED saver.
                baseBuilder.commentAdded(new CommentAddedMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.COMMENT_DELETED, new EventExtractor(RecentActivityEventMessage.Type.COMMENT_DELETED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // The constructor arguments must stay in the saver's slot order: body from TEXT1,
                // then author from TEXT2.
                baseBuilder.commentDeleted(new CommentDeletedMessage(
                                cursor.getString(RecentActivity.TEXT1.ordinal()),
                                cursor.getString(RecentActivity.TEXT2.ordinal())
                        )
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.LINK_ADDED, new EventExtractor(RecentActivityEventMessage.Type.LINK_ADDED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 is turned back into a link type by indexing LinkTypeEnum.values(). A stored
                // number past the enum's end throws an ArrayIndexOutOfBoundsException here.
                baseBuilder.linkAdded(new LinkAddedMessage.Builder()
                        .url(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .linkType(LinkTypeEnum.values()[cursor.getInt(RecentActivity.NUM1.ordinal())])
                        .caption(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.LINK_REMOVED, new EventExtractor(RecentActivityEventMessage.Type.LINK_REMOVED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // This is the same three-slot read as LINK_ADDED, set through linkDeleted so the
                // payload field matches the one the saver took its data from.
                baseBuilder.linkDeleted(new LinkDeletedMessage.Builder()
                        .url(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .linkType(LinkTypeEnum.values()[cursor.getInt(RecentActivity.NUM1.ordinal())])
                        .caption(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .build()
                );
            }
        });
        // Payload-free types need only the metadata that extractBaseBuilder restores.
        eventExtractors.put(RecentActivityEventMessage.Type.DUE_DATE_REMOVED, new EventExtractor.Simple(RecentActivityEventMessage.Type.DUE_DATE_REMOVED));
        eventExtractors.put(RecentActivityEventMessage.Type.CANCELED, new EventExtractor.Simple(RecentActivityEventMessage.Type.CANCELED));
        eventExtractors.put(RecentActivityEventMessage.Type.COMPLETED, new EventExtractor.Simple(RecentActivityEventMessage.Type.COMPLETED));
        eventExtractors.put(RecentActivityEventMessage.Type.CREATED, new EventExtractor.Simple(RecentActivityEventMessage.Type.CREATED));
        eventExtractors.put(RecentActivityEventMessage.Type.DELETED, new EventExtractor.Simple(RecentActivityEventMessage.Type.DELETED));
        eventExtractors.put(RecentActivityEventMessage.Type.DELETED_WITH_AREA, new EventExtractor.Simple(RecentActivityEventMessage.Type.DELETED_WITH_AREA));
        eventExtractors.put(RecentActivityEventMessage.Type.DELETED_WITH_PROJECT, new EventExtractor.Simple(RecentActivityEventMessage.Type.DELETED_WITH_PROJECT));
        eventExtractors.put(RecentActivityEventMessage.Type.REOPENED, new EventExtractor.Simple(RecentActivityEventMessage.Type.REOPENED));
        eventExtractors.put(RecentActivityEventMessage.Type.RESTORED, new EventExtractor.Simple(RecentActivityEventMessage.Type.RESTORED));
        eventExtractors.put(RecentActivityEventMessage.Type.MARKED_AS_OVERDUE, new EventExtractor.Simple(RecentActivityEventMessage.Type.MARKED_AS_OVERDUE));
        eventExtractors.put(RecentActivityEventMessage.Type.MOVED_TO_COMPLETED, new EventExtractor.Simple(RecentActivityEventMessage.Type.MOVED_TO_COMPLETED));
        eventExtractors.put(RecentActivityEventMessage.Type.PRIORITY_LOWERED, new EventExtractor.Simple(RecentActivityEventMessage.Type.PRIORITY_LOWERED));
        eventExtractors.put(RecentActivityEventMessage.Type.PRIORITY_RAISED, new EventExtractor.Simple(RecentActivityEventMessage.Type.PRIORITY_RAISED));
        eventExtractors.put(RecentActivityEventMessage.Type.UNSCHEDULED, new EventExtractor.Simple(RecentActivityEventMessage.Type.UNSCHEDULED));
        eventExtractors.put(RecentActivityEventMessage.Type.SCHEDULED_TASK_MOVED_TO_TODAY, new EventExtractor(RecentActivityEventMessage.Type.SCHEDULED_TASK_MOVED_TO_TODAY) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 holds the FocusEnum ordinal saved for SCHEDULED_TASK_MOVED_TO_TODAY.
                baseBuilder.scheduledTaskMovedToToday(new ScheduledTaskMovedToTodayMessage(FocusEnum.values()[(cursor.getInt(RecentActivity.NUM1.ordinal()))]));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.FOCUS_CHANGED, new EventExtractor(RecentActivityEventMessage.Type.FOCUS_CHANGED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 becomes oldFocus and NUM2 becomes newFocus, matching the saver's order.
                baseBuilder.taskFocusChanged(new TaskFocusChangedMessage.Builder()
                        .oldFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM1.ordinal())])
                        .newFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM2.ordinal())])
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.ASSIGNED, new EventExtractor(RecentActivityEventMessage.Type.ASSIGNED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is the assignee string written by the ASSIGNED saver.
                baseBuilder.taskAssigned(new TaskAssignedMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.UNASSIGNED, new EventExtractor(RecentActivityEventMessage.Type.UNASSIGNED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // For UNASSIGNED, TEXT1 is the previous assignee and becomes the single
                // constructor argument.
                baseBuilder.taskUnassigned(new TaskUnassignedMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.LEFT_AREA, new EventExtractor(RecentActivityEventMessage.Type.LEFT_AREA) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is the area id the task left.
                baseBuilder.taskLeftArea(new TaskLeftAreaMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.LEFT_PROJECT, new EventExtractor(RecentActivityEventMessage.Type.LEFT_PROJECT) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is the project id the task left.
                baseBuilder.taskLeftProject(new TaskLeftProjectMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WATCHER_ADDED, new EventExtractor(RecentActivityEventMessage.Type.WATCHER_ADDED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is the watcher id for WATCHER_ADDED.
                baseBuilder.watcherAdded(new WatcherAddedMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WATCHER_REMOVED, new EventExtractor(RecentActivityEventMessage.Type.WATCHER_REMOVED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is the watcher id for WATCHER_REMOVED.
                baseBuilder.watcherRemoved(new WatcherRemovedMessage(cursor.getString(RecentActivity.TEXT1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.NAME_CHANGED, new EventExtractor(RecentActivityEventMessage.Type.NAME_CHANGED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 becomes oldName and TEXT2 becomes newName.
                baseBuilder.taskNameChanged(new TaskNameChangedMessage.Builder()
                        .oldName(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .newName(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.NOTES_CHANGED, new EventExtractor(RecentActivityEventMessage.Type.NOTES_CHANGED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 becomes oldNotes and TEXT2 becomes newNotes.
                baseBuilder.taskNotesChanged(new TaskNotesChangedMessage.Builder()
                        .oldNotes(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .newNotes(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.REASSIGNED, new EventExtractor(RecentActivityEventMessage.Type.REASSIGNED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 becomes oldAssignee and TEXT2 becomes newAssignee.
                baseBuilder.taskReassigned(new TaskReassignedMessage.Builder()
                        .oldAssignee(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .newAssignee(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.TAGGED, new EventExtractor(RecentActivityEventMessage.Type.TAGGED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // Splitting "a,b" on commas gives ["a","b"]. An empty string gives an empty list,
                // because TextUtils.split returns an empty array for empty input. The result is
                // copied into an ArrayList because Arrays.asList is fixed-size.
                List<String> tags = new ArrayList<>(Arrays.asList(TextUtils.split(cursor.getString(RecentActivity.TEXT1.ordinal()), ",")));
                baseBuilder.taskTagged(new TaskTaggedMessage(tags));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.UNTAGGED, new EventExtractor(RecentActivityEventMessage.Type.UNTAGGED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // Same split and copy as TAGGED, set as the untagged payload.
                List<String> tags = new ArrayList<>(Arrays.asList(TextUtils.split(cursor.getString(RecentActivity.TEXT1.ordinal()), ",")));
                baseBuilder.taskUntagged(new TaskUntaggedMessage(tags));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.DUE_DATE_ASSIGNED, new EventExtractor(RecentActivityEventMessage.Type.DUE_DATE_ASSIGNED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                DueDateAssignedMessage.Builder eventBuilder = new DueDateAssignedMessage.Builder();
                // TEXT1 always holds the new due date, because the saver writes it
                // unconditionally.
                eventBuilder.date(DateConverter.convertOffsetDate(cursor.getString(RecentActivity.TEXT1.ordinal())));
                final String oldDueDateString = cursor.getString(RecentActivity.TEXT2.ordinal());
                // A missing old date was stored as an absent column, so it reads as null. An empty
                // string is also treated as absent, and in both cases oldDate stays unset on the
                // builder.
                if (oldDueDateString != null && !oldDueDateString.isEmpty()) {
                    eventBuilder.oldDate(DateConverter.convertOffsetDate(oldDueDateString));
                }
                baseBuilder.dueDateAssigned(eventBuilder.build());
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WORK_STARTED_INITIATED, new EventExtractor(RecentActivityEventMessage.Type.WORK_STARTED_INITIATED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 holds the single date the saver converted with convertStoredDate.
                baseBuilder.workStartedInitiated(new WorkStartedInitiatedMessage(DateConverter.convertOffsetDate(cursor.getString(RecentActivity.TEXT1.ordinal()))));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WORK_STARTED, new EventExtractor(RecentActivityEventMessage.Type.WORK_STARTED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is parsed back into the WORK_STARTED date.
                baseBuilder.workStarted(new WorkStartedMessage(DateConverter.convertOffsetDate(cursor.getString(RecentActivity.TEXT1.ordinal()))));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WORK_STOPPED, new EventExtractor(RecentActivityEventMessage.Type.WORK_STOPPED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // TEXT1 is parsed back into the WORK_STOPPED date.
                baseBuilder.workStopped(new WorkStoppedMessage(DateConverter.convertOffsetDate(cursor.getString(RecentActivity.TEXT1.ordinal()))));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.ESTIMATED, new EventExtractor(RecentActivityEventMessage.Type.ESTIMATED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 is read as a long for the estimate.
                baseBuilder.taskEstimated(new TaskEstimatedMessage(cursor.getLong(RecentActivity.NUM1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WORK_LOGGED, new EventExtractor(RecentActivityEventMessage.Type.WORK_LOGGED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 is read as a long for the logged time.
                baseBuilder.workLogged(new WorkLoggedMessage(cursor.getLong(RecentActivity.NUM1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.WORK_RECORD_REMOVED, new EventExtractor(RecentActivityEventMessage.Type.WORK_RECORD_REMOVED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 is read as a long for the removed record's time.
                baseBuilder.workRecordRemoved(new WorkRecordRemovedMessage(cursor.getLong(RecentActivity.NUM1.ordinal())));
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.RE_ESTIMATED, new EventExtractor(RecentActivityEventMessage.Type.RE_ESTIMATED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // NUM1 becomes oldEstimate and NUM2 becomes newEstimate.
                baseBuilder.taskReEstimated(new TaskReEstimatedMessage.Builder()
                        .oldEstimate(cursor.getLong(RecentActivity.NUM1.ordinal()))
                        .newEstimate(cursor.getLong(RecentActivity.NUM2.ordinal()))
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.SCHEDULED, new EventExtractor(RecentActivityEventMessage.Type.SCHEDULED) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // The two date slots are parsed without a null check, unlike the optional date
                // slots in the moved events. The old focus comes from NUM1 as a FocusEnum ordinal.
                baseBuilder.taskScheduled(new TaskScheduledMessage.Builder()
                        .oldDate(DateConverter.convertOffsetDate(cursor.getString(RecentActivity.TEXT1.ordinal())))
                        .newDate(DateConverter.convertOffsetDate(cursor.getString(RecentActivity.TEXT2.ordinal())))
                        .oldFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM1.ordinal())])
                        .build()
                );
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.MOVED_TO_AREA, new EventExtractor(RecentActivityEventMessage.Type.MOVED_TO_AREA) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                final TaskMovedToAreaMessage.Builder builder = new TaskMovedToAreaMessage.Builder()
                        .oldArea(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .newArea(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .oldFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM1.ordinal())])
                        .newFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM2.ordinal())]);
                // TEXT3 is only present when the saved event had a scheduled date. A null or empty
                // value leaves scheduledDate unset.
                final String scheduledDate = cursor.getString(RecentActivity.TEXT3.ordinal());
                if (scheduledDate != null && !scheduledDate.isEmpty()) {
                    builder.scheduledDate(DateConverter.convertOffsetDate(scheduledDate));
                }
                baseBuilder.taskMovedToArea(builder.build());
            }
        });
        eventExtractors.put(RecentActivityEventMessage.Type.MOVED_TO_PROJECT, new EventExtractor(RecentActivityEventMessage.Type.MOVED_TO_PROJECT) {
            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {
                // Reads the same slot layout as MOVED_TO_AREA, with TEXT1 and TEXT2 holding
                // project ids.
                final TaskMovedToProjectMessage.Builder builder = new TaskMovedToProjectMessage.Builder()
                        .oldProject(cursor.getString(RecentActivity.TEXT1.ordinal()))
                        .newProject(cursor.getString(RecentActivity.TEXT2.ordinal()))
                        .oldFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM1.ordinal())])
                        .newFocus(FocusEnum.values()[cursor.getInt(RecentActivity.NUM2.ordinal())]);
                // TEXT3 holds the optional scheduled date, handled the same way as for area moves.
                final String scheduledDate = cursor.getString(RecentActivity.TEXT3.ordinal());
                if (scheduledDate != null && !scheduledDate.isEmpty()) {
                    builder.scheduledDate(DateConverter.convertOffsetDate(scheduledDate));
                }
                baseBuilder.taskMovedToProject(builder.build());
            }
        });
    }

    /**
     * Turns one event into one inserted row. The final save method fixes the order: shared
     * metadata first, then the subclass's payload slots, then the insert. A subclass only decides
     * which extra columns to fill.
     */
    private static abstract class EventSaver {

        private final DatabaseManager databaseManager;
        /**
         * This is the type written to the TYPE column. It is the type the saver was registered
         * under, and reading it back selects the matching extractor.
         */
        private final RecentActivityEventMessage.Type type;

        public EventSaver(DatabaseManager databaseManager, RecentActivityEventMessage.Type type) {
            this.databaseManager = databaseManager;
            this.type = type;
        }

        /**
         * The payload must be added before the insert, because the row is written once from the
         * finished ContentValues and nothing updates it later.
         */
        public final void save(RecentActivityEventMessage event) {
            ContentValues cv = prepareContentValues(event);
            fillContentValues(cv, event);
            saveContentValuesToDatabase(cv);
        }

        private ContentValues prepareContentValues(RecentActivityEventMessage event) {
            ContentValues cv = new ContentValues();
            // These metadata columns are common to every event type, so a row can always be found
            // by task id and sorted by time whatever its payload.
            cv.put(RecentActivity.ID_EVENT.name(), event.metadata.id);
            cv.put(RecentActivity.ID_TASK.name(), event.metadata.taskId);
            cv.put(RecentActivity.ID_USER.name(), event.metadata.userId);
            // The timestamp is stored as epoch milliseconds from the converted Date. For example,
            // an instant converting to a Date of 1000 ms stores 1000, and EventExtractor rebuilds
            // it through new Date(1000).
            cv.put(RecentActivity.TIMESTAMP.name(), DateTimeUtil.convert(event.metadata.timestamp).getTime());
            // The type is stored as an ordinal. findAllByTaskId turns it back with Type.values(),
            // so the constant order of the Type enum defines the meaning of stored rows.
            cv.put(RecentActivity.TYPE.name(), type.ordinal());
            return cv;
        }

        private void saveContentValuesToDatabase(ContentValues cv) {
            // A column not put in cv is not named in the insert, so SQLite gives it the column
            // default, or NULL when there is none. The optional-slot checks in the extractors rely
            // on this.
            databaseManager.getDatabase().insert(TABLE, null, cv);
        }

        /**
         * Puts only the type-specific slots. The metadata columns are already in cv when this
         * runs.
         */
        protected abstract void fillContentValues(ContentValues cv, RecentActivityEventMessage event);

        /**
         * Saver for event types that carry no payload. The row holds only the metadata columns.
         */
        public static class Simple extends EventSaver {

            public Simple(DatabaseManager databaseManager, RecentActivityEventMessage.Type type) {
                super(databaseManager, type);
            }

            @Override
            protected void fillContentValues(ContentValues cv, RecentActivityEventMessage event) {

            }
        }
    }

    /**
     * Rebuilds one message from the cursor's current row. The shared metadata is restored first,
     * then the subclass sets its payload on the same builder, and the message is built last.
     */
    private static abstract class EventExtractor {

        /**
         * This type is stamped on the rebuilt message instead of being read from the row again. It
         * equals the stored type, because the extractor is chosen by that type.
         */
        private final RecentActivityEventMessage.Type type;

        public EventExtractor(RecentActivityEventMessage.Type type) {
            this.type = type;
        }

        /**
         * The cursor must already be positioned on a row. This method reads only the current row
         * and never moves the cursor.
         */
        public final RecentActivityEventMessage extract(final Cursor cursor) {
            final RecentActivityEventMessage.Builder baseBuilder = extractBaseBuilder(cursor);
            extractSpecificEvent(cursor, baseBuilder);
            return baseBuilder.build();
        }

        /**
         * Column indexes come from the Columns.RecentActivity ordinals, the same scheme
         * findAllByTaskId uses for TYPE. The stored milliseconds pass through a Date and
         * DateTimeUtil.convertToDateTime, which mirrors the convert(...).getTime() step in
         * EventSaver.
         */
        private RecentActivityEventMessage.Builder extractBaseBuilder(final Cursor cursor) {
            return new RecentActivityEventMessage.Builder().type(type)
                    .metadata(new EventMetadataMessage.Builder()
                            .id(cursor.getString(RecentActivity.ID_EVENT.ordinal()))
                            .taskId(cursor.getString(RecentActivity.ID_TASK.ordinal()))
                            .userId(cursor.getString(RecentActivity.ID_USER.ordinal()))
                            .timestamp(DateTimeUtil.convertToDateTime(new Date(cursor.getLong(RecentActivity.TIMESTAMP.ordinal()))))
                            .build()
                    );
        }

        /**
         * Sets the payload on the builder. The builder returned by extractBaseBuilder already
         * carries the type and metadata.
         */
        protected abstract void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder);

        /**
         * Extractor for payload-free types. The message it returns carries only the type and
         * metadata.
         */
        public static class Simple extends  EventExtractor {

            public Simple(RecentActivityEventMessage.Type type) {
                super(type);
            }

            @Override
            protected void extractSpecificEvent(Cursor cursor, RecentActivityEventMessage.Builder baseBuilder) {

            }
        }
    }
}
