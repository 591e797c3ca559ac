/*
 * Stores sharing messages as rows in two tables, one row per shared user and one per shared group,
 * each tagged with the container id the sharing belongs to. A save first deletes every row for the
 * message's container and then inserts the current users and groups, so the stored set replaces
 * the previous one. Reading a container queries both tables and folds the rows back into one
 * builder. save, saveAll, remove and removeAll wrap their work in a transaction, while
 * saveTransactional lets a caller fold the write into its own transaction.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.wire.api.SharingMessage;

import java.util.ArrayList;
import java.util.List;

public class SharingMessageRepository extends AbstractMessageRepository<SharingMessage, String> {

    public SharingMessageRepository(DatabaseManager databaseManager) {
        super(databaseManager);
    }

    @Override
    public SharingMessage.Builder findOneBuilder(String id) {
        Cursor usersCursor = null;
        Cursor groupsCursor = null;
        try {
            // Both cursors are opened before extraction and closed in the finally block even if
            // the second query or the extraction throws.
            usersCursor = databaseManager.getDatabase().rawQuery(
                            "SELECT * FROM " + Tables.SHARING_USERS +
                                    " WHERE " + Columns.SharingUser.ID_CONTAINER + "=?",
                            new String[] {id});

            groupsCursor = databaseManager.getDatabase().rawQuery(
                    "SELECT * FROM " + Tables.SHARING_GROUPS +
                            " WHERE " + Columns.SharingGroup.ID_CONTAINER + "=?",
                    new String[] {id});
            // A builder is returned even when no rows match, holding empty user and group lists
            // and a null container id.
            return extractMessage(usersCursor, groupsCursor);
        } finally {
            if (usersCursor != null) {
                usersCursor.close();
            }
            if (groupsCursor != null) {
                groupsCursor.close();
            }
        }
    }

    @Override
    public List<Message.Builder<SharingMessage>> findAllBuilders() {
        // Listing every sharing is not supported; any call throws.
        throw new IllegalStateException("Not yet implemented");
    }

    @Override
    public void save(SharingMessage entity) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();
        try {
            saveTransactional(entity, database);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveAll(List<SharingMessage> sharingMessages) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();

        try {
            for (SharingMessage sharingMessage : sharingMessages) {
                saveTransactional(sharingMessage, database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void remove(String id) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();
        try {
            // The private overload deletes both the user and group rows of the container, and the
            // transaction makes the pair of deletes all-or-nothing.
            remove(id, database);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void removeAll(List<String> strings) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();

        try {
            for (String s : strings) {
                remove(s, database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        // Empties both tables outright, with no transaction around the two deletes.
        databaseManager.getDatabase().delete(Tables.SHARING_USERS.name(), null, null);
        databaseManager.getDatabase().delete(Tables.SHARING_GROUPS.name(), null, null);
    }

    public void saveTransactional(SharingMessage message, SQLiteDatabase database) {
        // Deleting first makes the save a full replacement: users or groups missing from the
        // message disappear from storage. Example: stored users a and b, and a message with users
        // b and c plus group g, leave user rows b and c and one group row g.
        remove(message.containerId, database);

        for (ContentValues contentValues : extractUsers(message)) {
            database.insert(Tables.SHARING_USERS.name(), null, contentValues);
        }
        for (ContentValues contentValues : extractGroups(message)) {
            database.insert(Tables.SHARING_GROUPS.name(), null, contentValues);
        }
    }

    private void remove(String id, SQLiteDatabase database) {
        databaseManager.getDatabase().delete(Tables.SHARING_USERS.name(),
                Columns.SharingUser.ID_CONTAINER.name() + "=?",
                new String[] {id});
        databaseManager.getDatabase().delete(Tables.SHARING_GROUPS.name(),
                Columns.SharingGroup.ID_CONTAINER.name() + "=?",
                new String[] {id});
    }

    private List<ContentValues> extractUsers(SharingMessage message) {
        List<ContentValues> values = new ArrayList<>();

        // One row is built per user id, each carrying the message's container id.
        for (String userId : message.users) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Columns.SharingUser.ID_CONTAINER.name(), message.containerId);
            contentValues.put(Columns.SharingUser.ID_USER.name(), userId);
            values.add(contentValues);
        }

        return values;
    }

    private List<ContentValues> extractGroups(SharingMessage message) {
        List<ContentValues> values = new ArrayList<>();

        for (String group : message.groups) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Columns.SharingGroup.ID_CONTAINER.name(), message.containerId);
            contentValues.put(Columns.SharingGroup.ID_GOOGLE_GROUP.name(), group);
            values.add(contentValues);
        }
        return values;
    }

    private SharingMessage.Builder extractMessage(Cursor usersCursor, Cursor groupsCursor) {
        SharingMessage.Builder builder = new SharingMessage.Builder();
        // The container id comes from the first user row, or from the first group row if there are
        // no users, and stays null when neither table has rows for the queried id.
        String containerId = null;

        List<String> usersList = new ArrayList<>();
        List<String> groupsList = new ArrayList<>();

        if (usersCursor != null && usersCursor.moveToFirst()) {
            do {
                // Values are read by Columns.SharingUser ordinals, so that enum's order must match
                // the table's SELECT * column order.
                usersList.add(usersCursor.getString(Columns.SharingUser.ID_USER.ordinal()));
                if (containerId == null) {
                    containerId = usersCursor.getString(Columns.SharingUser.ID_CONTAINER.ordinal());
                }

            } while (usersCursor.moveToNext());
        }
        if (groupsCursor != null && groupsCursor.moveToFirst()) {
            do {
                // Group rows are read by Columns.SharingGroup ordinals, with the same column-order
                // rule as the user rows.
                groupsList.add(groupsCursor.getString(Columns.SharingGroup.ID_GOOGLE_GROUP.ordinal()));
                if (containerId == null) {
                    containerId = groupsCursor.getString(Columns.SharingGroup.ID_CONTAINER.ordinal());
                }
            } while (groupsCursor.moveToNext());
        }

        builder.users(usersList)
                .groups(groupsList)
                .containerId(containerId);
        return builder;
    }
}
