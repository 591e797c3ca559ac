/*
 * Stores and reads work-in-progress records, each linking a user id to a task id and a task label,
 * in one database table reached through the DatabaseManager. Every call runs synchronously on the
 * caller's thread against databaseManager.getDatabase(). Deletes and the label update match rows
 * by user or task id using bound arguments. findOneByUserId turns the first matching row into a
 * message through pojoFromCursor, which also closes the cursor.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.wire.api.WorkInProgressMessage;

public class WorkInProgressRepository {
    private static final String TABLE = Tables.WORK_IN_PROGRESS.name();
    private final DatabaseManager databaseManager;

    public WorkInProgressRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void save(WorkInProgressMessage message) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.WorkInProgress.ID_USER.name(), message.user);
        cv.put(Columns.WorkInProgress.ID_TASK.name(), message.task);
        cv.put(Columns.WorkInProgress.TASK_LABEL.name(), message.taskLabel);
        // Each call inserts a new row; nothing here checks first whether the user already has a
        // row.
        databaseManager.getDatabase().insert(TABLE, null, cv);
    }

    public void clear() {
        databaseManager.getDatabase().delete(TABLE, null, null);
    }

    public void clearAllButUser(String user) {
        // Keeps only the given user's rows; under SQL rules a row whose user column is NULL
        // compares as unknown, so it is kept as well.
        databaseManager.getDatabase().delete(TABLE, Columns.WorkInProgress.ID_USER.name() + " !=? ", new String[]{user});
    }

    public void removeByUserId(String userId) {
        databaseManager.getDatabase().delete(TABLE, Columns.WorkInProgress.ID_USER.name() + "=?", new String[] { userId });
    }

    public void removeByTaskId(String taskId) {
        databaseManager.getDatabase().delete(TABLE, Columns.WorkInProgress.ID_TASK.name() + "=?", new String[] { taskId });
    }

    public WorkInProgressMessage findOneByUserId(String userId) {
        Cursor cursor = databaseManager.getDatabase().rawQuery(
                "SELECT * FROM " + TABLE +
                " WHERE " + Columns.WorkInProgress.ID_USER.name() + "=?",
                new String[]{userId}
        );
        // Returns null when no row matches; if several rows match, only the first is read.
        return pojoFromCursor(cursor);
    }

    public void updateLabelByUserId(String userId, String label) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.WorkInProgress.TASK_LABEL.name(), label);
        // Changes the label on every row with that user id and does nothing when there is none.
        databaseManager.getDatabase().update(TABLE, cv, Columns.WorkInProgress.ID_USER.name() + "=?", new String[] { userId });
    }

    @Nullable
    private WorkInProgressMessage pojoFromCursor(Cursor cursor) {
        WorkInProgressMessage message = null;
        if (cursor != null) {
            // Columns are read by enum ordinal, so this relies on the column order from SELECT *
            // matching the order of Columns.WorkInProgress.
            if (cursor.moveToFirst()) {
                message = new WorkInProgressMessage.Builder().
                        task(cursor.getString(Columns.WorkInProgress.ID_TASK.ordinal())).
                        user(cursor.getString(Columns.WorkInProgress.ID_USER.ordinal())).
                        taskLabel(cursor.getString(Columns.WorkInProgress.TASK_LABEL.ordinal())).
                        build();
            }
            // Closed whether or not a row was found, so callers never hold the cursor.
            cursor.close();
        }
        return message;
    }
}
