/*
 * Caches group messages as serialized blobs keyed by group id, with the group name copied into a
 * searchable column. Writes go through insertOne with replace-on-conflict, either one at a time or
 * batched in one transaction. Reads decode the blob back into the message, so only the id and name
 * columns can be queried.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.util.command.MessageReader;
import com.teamdev.projects.wire.api.GoogleGroupMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupRepository {

    private static final String TABLE = Tables.GROUPS2.name();

    private final DatabaseManager databaseManager;

    public GroupRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void clear() {
        databaseManager.getDatabase().delete(TABLE, null, null);
    }

    public void save(GoogleGroupMessage group) {
        insertOne(group, databaseManager.getDatabase());
    }

    /**
     * One transaction covers the batch: every group is stored or, if an insert throws, none is.
     */
    public void saveAll(List<GoogleGroupMessage> googleGroups) {
        SQLiteDatabase database = databaseManager.getDatabase();

        database.beginTransaction();
        try {
            for (GoogleGroupMessage group : googleGroups) {
                insertOne(group, database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Performs a substring match on the name, so "dev" matches "Android devs". Because % is
     * wrapped around the bound value, any % or _ in the search text also acts as a wildcard. A
     * null search becomes the literal pattern "%null%".
     */
    public List<GoogleGroupMessage> query(String search) {
        List<GoogleGroupMessage> groups = new ArrayList<>();
        Cursor cursor = databaseManager.getDatabase()
                .rawQuery(
                        new StringBuilder()
                                .append("SELECT * FROM ")
                                .append(Tables.GROUPS2)
                                .append(" where ")
                                .append(Columns.Groups.SEARCH)
                                .append(" like ? ")
                                .toString(),
                        new String[]{"%" + search + "%"});

        try {
            if (cursor.moveToFirst()) {
                do {
                    groups.add(extract(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return groups;
    }

    public GoogleGroupMessage findOne(String id) {
        Cursor cursor = databaseManager.getDatabase()
                .query(TABLE, null, Columns.Groups.ID_GROUP + "=?", new String[]{id}, null, null, null);

        try {
            // Returns null when no group has the id.
            return cursor.moveToFirst() ? extract(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<GoogleGroupMessage> findAll() {
        List<GoogleGroupMessage> groups = new ArrayList<>();
        Cursor cursor = databaseManager.getDatabase()
                .query(TABLE, null, null, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    groups.add(extract(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return groups;
    }

    /**
     * Only the blob is read, so the message comes back exactly as it was serialized; the id and
     * search columns serve lookups only.
     */
    private GoogleGroupMessage extract(Cursor c) {
        return MessageReader.extract(
                c.getBlob(Columns.Groups.BLOB.ordinal()),
                GoogleGroupMessage.class
        );
    }

    private void insertOne(GoogleGroupMessage group, SQLiteDatabase database) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.Groups.ID_GROUP.name(), group.id);
        cv.put(Columns.Groups.BLOB.name(), group.toByteArray());
        // The name goes into SEARCH, the column that query matches with LIKE.
        cv.put(Columns.Groups.SEARCH.name(), group.name);

        // With CONFLICT_REPLACE, saving a group again replaces its row instead of failing on a
        // constraint.
        database.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
