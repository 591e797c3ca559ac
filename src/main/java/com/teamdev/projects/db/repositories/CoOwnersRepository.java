/*
 * Keeps container-to-user co-owner pairs as one row per pair. Methods ending in Transactional take
 * the caller's database so they can join an open transaction, as AreaRepository does. The other
 * methods fetch the database themselves and run each statement on its own. saveTransactional
 * replaces a container's whole list by deleting and then re-inserting.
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

public class CoOwnersRepository {

    public static final String TABLE = Tables.CO_OWNERS.name();
    private static final Columns.CoOwner CONTAINER_COLUMN =
            Columns.CoOwner.ID_CONTAINER;
    private static final Columns.CoOwner USER_COLUMN =
            Columns.CoOwner.ID_USER;

    private final DatabaseManager databaseManager;

    public CoOwnersRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    /**
     * Delete-then-insert gives replace semantics: saving ["a","b"] and then ["b"] leaves only b.
     * An empty list clears the container. The users list must not be null, because the loop would
     * throw NullPointerException.
     */
    public void saveTransactional(List<String> users, String container, SQLiteDatabase database) {
        removeAllByContainerIdTransactional(container, database);

        for (String user : users) {
            addTransactional(container, user, database);
        }
    }

    private void addTransactional(String containerId, String userId, SQLiteDatabase database) {
        ContentValues cv = new ContentValues();
        cv.put(CONTAINER_COLUMN.name(), containerId);
        cv.put(USER_COLUMN.name(), userId);

        database.insert(TABLE, null, cv);
    }

    public void add(String containerId, String userId) {
        addTransactional(containerId, userId, databaseManager.getDatabase());
    }

    public void remove(String containerId, String userId) {
        // Removes only the row matching both container and user, with both values bound as
        // parameters.
        databaseManager.getDatabase()
                .delete(TABLE,
                        new StringBuilder()
                                .append(CONTAINER_COLUMN.name())
                                .append("=? AND ")
                                .append(USER_COLUMN.name())
                                .append("=?")
                                .toString(),
                        new String[]{containerId, userId});
    }

    public void removeAllByContainerIdTransactional(String containerId, SQLiteDatabase database) {
        // Deletes every co-owner row of the container; a container with no rows simply deletes
        // nothing.
        database.delete(TABLE,
                new StringBuilder()
                        .append(CONTAINER_COLUMN.name())
                        .append("=?")
                        .toString(),
                new String[]{containerId});
    }

    public void removeAllByContainerId(String containerId) {
        removeAllByContainerIdTransactional(containerId, databaseManager.getDatabase());
    }

    /**
     * Only the user column is selected, so each row's value sits at index 0. The result is an
     * empty list when the container has no co-owners.
     */
    public List<String> findAllByContainerId(String containerId) {
        List<String> watchers;
        Cursor cursor = null;

        try {
            String sql = new StringBuilder()
                    .append("SELECT ")
                    .append(USER_COLUMN.name())
                    .append(" FROM ")
                    .append(TABLE)
                    .append(" WHERE ")
                    .append(CONTAINER_COLUMN.name())
                    .append("=?")
                    .toString();

            cursor = databaseManager.getDatabase()
                    .rawQuery(sql, new String[]{containerId});

            watchers = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    watchers.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return watchers;
    }
}
