/*
 * Stores a set of plain string ids in a one-column table named by the Tables value passed in. put
 * writes on a background operation, while contains, remove and clear run on the calling thread.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.async.AsyncOperation;

/**
 * Repository for storage of a plain String list.
 */
public class ListRepository {

    private static final String ID = Columns.SingleFieldTable.ID.name();

    private final DatabaseManager databaseManager;
    private final String table;

    public ListRepository(DatabaseManager databaseManager, Tables table) {
        this.databaseManager = databaseManager;
        this.table = table.name();
    }

    public void put(final String id) {
        new AsyncOperation() {
            @Override
            public void process() {
                ContentValues values = new ContentValues();
                values.put(ID, id);
                // CONFLICT_REPLACE makes a repeated id replace its existing row instead of failing
                // the insert.
                databaseManager.getDatabase().insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }.execute();
    }

    public boolean contains(String id) {
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase().rawQuery(
                    "SELECT * FROM " + table + " WHERE " + ID + "=?",
                    new String[]{id});
            // An id counts as present when the query returns at least one row.
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void remove(String id) {
        // Deletes every row whose id equals the argument; an id that is not stored deletes
        // nothing.
        databaseManager.getDatabase().delete(table, ID + "=?", new String[]{id});
    }

    public void clear() {
        databaseManager.getDatabase().delete(table, null, null);
    }
}
