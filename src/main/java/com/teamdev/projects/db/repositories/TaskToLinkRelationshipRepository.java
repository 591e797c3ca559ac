/*
 * Manages the join table that pairs task IDs with link IDs. Each write has a plain form that takes
 * the handle from databaseManager and, where TaskRepository needs it, a Transactional form that
 * takes the caller's handle so the statement runs inside the caller's transaction.
 * findAllLinksByTaskId supplies the link IDs that TaskRepository resolves into link rows when it
 * reads a task.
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

public class TaskToLinkRelationshipRepository {

    private static final String TABLE = Tables.TASK_TO_LINK_RELATIONSHIP.name();
    private static final Columns.TaskToLinkRelationship TASK_COLUMN = Columns.TaskToLinkRelationship.ID_TASK;
    private static final Columns.TaskToLinkRelationship LINK_COLUMN = Columns.TaskToLinkRelationship.ID_LINK;

    protected final DatabaseManager databaseManager;

    public TaskToLinkRelationshipRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void add(String taskId, String linkId){
        addTransactional(taskId, linkId, databaseManager.getDatabase());
    }

    public void addTransactional(String taskId, String linkId, SQLiteDatabase database) {
        final ContentValues cv = new ContentValues();
        cv.put(TASK_COLUMN.name(), taskId);
        cv.put(LINK_COLUMN.name(), linkId);
        // With CONFLICT_REPLACE, a row rejected by a table constraint replaces the conflicting row
        // instead of raising an error.
        database.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String taskId, String linkId){
        databaseManager.getDatabase().delete(TABLE, TASK_COLUMN.name() + "=? AND " + LINK_COLUMN.name() + "=?",
                new String[]{taskId, linkId});
    }

    public void removeAllByTaskId(String taskId){
        removeAllByTaskIdTransactional(taskId, databaseManager.getDatabase());
    }

    public void removeAllByTaskIdTransactional(String taskId, SQLiteDatabase database) {
        database.delete(TABLE, TASK_COLUMN.name() + "=?", new String[]{taskId});
    }

    /**
     * Drops every pairing of one link across all tasks; task and link rows are not touched.
     */
    public void removeAllByLinkId(String linkId){
        databaseManager.getDatabase().delete(TABLE, LINK_COLUMN.name()+ "=?", new String[]{linkId});
    }

    /**
     * Returns the paired link IDs in cursor order, or an empty list when none match; the cursor is
     * closed in finally even if reading throws.
     */
    public List<String> findAllLinksByTaskId(String taskId){
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase().rawQuery("SELECT " + LINK_COLUMN.name()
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
