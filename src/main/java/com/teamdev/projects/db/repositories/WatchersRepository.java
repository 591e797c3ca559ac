/*
 * Keeps the watchers table of watcher and task ID pairs. Unlike the two join repositories,
 * addTransactional uses a plain insert with no conflict rule, and addWithConflict adds a pair only
 * after a lookup finds none. TaskRepository clears and refills a task's watchers through
 * removeAllByTaskIdTransactional and addTransactional, and reads them back with
 * findAllWatchersByTaskId.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;

import java.util.ArrayList;
import java.util.List;

public class WatchersRepository {
    private static final String TABLE = Tables.WATCHERS.name();
    private static final Columns.Watchers WATCHER_COLUMN = Columns.Watchers.ID_WATCHER;
    private static final Columns.Watchers TASK_COLUMN = Columns.Watchers.ID_TASK;

    private final DatabaseManager databaseManager;

    public WatchersRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void add(String watcherId, String taskId){
        addTransactional(watcherId, taskId, databaseManager.getDatabase());
    }

    /**
     * Arguments come watcher first, then task, the reverse of the join repositories.
     * SQLiteDatabase.insert returns -1 on a constraint error rather than throwing, and that result
     * is ignored here.
     */
    public void addTransactional(String watcherId, String taskId, SQLiteDatabase database) {
        final ContentValues cv = new ContentValues();
        cv.put(WATCHER_COLUMN.name(), watcherId);
        cv.put(TASK_COLUMN.name(), taskId);
        database.insert(TABLE, null, cv);
    }

    /**
     * Checks for an existing pair before adding, so two sequential calls with the same IDs store
     * one row. The lookup and the insert are separate statements with no transaction around them.
     */
    public void addWithConflict(String watcherId, String taskId) {
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " +
                    TASK_COLUMN.name() + "=? AND " + WATCHER_COLUMN.name() + "=?", new String[]{taskId, watcherId});

            if (!cursor.moveToFirst()) {
                add(watcherId, taskId);
            }

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public void remove(String watcherId, String taskId){
        databaseManager.getDatabase().delete(TABLE, WATCHER_COLUMN.name() + "=? AND " +
                TASK_COLUMN.name() + "=?", new String[]{watcherId, taskId});
    }

    public void removeAllByTaskId(String taskId){
        removeAllByTaskIdTransactional(taskId, databaseManager.getDatabase());
    }

    public void removeAllByTaskIdTransactional(String taskId, SQLiteDatabase database) {
        database.delete(TABLE, TASK_COLUMN.name() + "=?", new String[]{taskId});
    }

    /**
     * Removes one watcher from every task it watches.
     */
    public void removeAllByWatcherId(String watcherId){
        databaseManager.getDatabase().delete(TABLE, WATCHER_COLUMN.name() + "=?", new String[]{watcherId});
    }

    /**
     * Returns the watcher IDs for a task, or an empty list when none are stored; the cursor is
     * closed in finally.
     */
    public List<String> findAllWatchersByTaskId(String taskId) {
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase().rawQuery("SELECT " + WATCHER_COLUMN.name()
                            + " FROM " + TABLE + " WHERE " + TASK_COLUMN.name() + "=?",
                    new String[]{taskId});
            List<String> watchers = new ArrayList<>();

            if(cursor.moveToFirst()){
                do {
                    String id = cursor.getString(0);
                    watchers.add(id);
                } while (cursor.moveToNext());
            }

            return watchers;
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }
}
