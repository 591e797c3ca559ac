/*
 * Manages the join table that pairs task IDs with tag IDs. Plain methods use the handle from
 * databaseManager; the Transactional forms take the caller's handle, so TaskRepository can clear
 * and refill a task's tags inside its own transaction. findAllTagsByTaskId supplies the tag list
 * that findOneBuilder puts on a task.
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

public class TaskToTagRelationshipRepository {

    private static final String TABLE = Tables.TASK_TO_TAG_RELATIONSHIP.name();
    private static final Columns.TaskToTagRelationship TASK_COLUMN = Columns.TaskToTagRelationship.ID_TASK;
    private static final Columns.TaskToTagRelationship TAG_COLUMN = Columns.TaskToTagRelationship.ID_TAG;

    protected final DatabaseManager databaseManager;

    public TaskToTagRelationshipRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void add(String taskId, String tagId){
        addTransactional(taskId, tagId, databaseManager.getDatabase());
    }

    public void addTransactional(String taskId, String tagId, SQLiteDatabase database) {
        final ContentValues cv = new ContentValues();
        cv.put(TASK_COLUMN.name(), taskId);
        cv.put(TAG_COLUMN.name(), tagId);
        // CONFLICT_REPLACE swaps out a conflicting row instead of failing when a table constraint
        // rejects the pair.
        database.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String taskId, String tagId){
        databaseManager.getDatabase().delete(TABLE, TASK_COLUMN.name() + "=? AND " + TAG_COLUMN.name() + "=?",
                new String[]{taskId, tagId});
    }

    public void removeAllByTaskId(String taskId){
        removeAllByTaskIdTransactional(taskId, databaseManager.getDatabase());
    }

    public void removeAllByTaskIdTransactional(String taskId, SQLiteDatabase database) {
        database.delete(TABLE, TASK_COLUMN.name() + "=?", new String[]{taskId});
    }

    /**
     * Removes one tag from every task that carries it, leaving the task rows unchanged.
     */
    public void removeAllByTagId(String tagId){
        databaseManager.getDatabase().delete(TABLE, TAG_COLUMN.name() + "=?", new String[]{tagId});
    }

    /**
     * Collects the tag IDs for one task from the first result column; no match yields an empty
     * list, and the cursor is closed in finally.
     */
    public List<String> findAllTagsByTaskId(String taskId){
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase().rawQuery("SELECT " + TAG_COLUMN.name()
                    + " FROM " + TABLE + " WHERE " + TASK_COLUMN.name() + "=?",
                        new String[]{taskId});
            List<String> tags = new ArrayList<>();

            if(cursor.moveToFirst()){
                do {
                    String id = cursor.getString(0);
                    tags.add(id);
                } while (cursor.moveToNext());
            }

            return tags;
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }
}
