/*
 * Queues command messages as serialized blobs together with an insert timestamp, a type id, a text
 * parameter and a succeeded flag. Callers save commands, fetch the oldest pending ones paired with
 * their ids, and mark them succeeded, which also notifies through CommandUtil. clearCompleted
 * later deletes the succeeded rows. getPendingCount counts the rows that are still unflagged.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.util.CommandUtil;
import com.teamdev.projects.util.command.MessageReader;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;

import java.util.ArrayList;
import java.util.List;

public class CommandRepository {

    private static final String TABLE = Tables.BLOB_COMMANDS.name();
    /**
     * Compares against 0, the integer form in which SQLite stores a false boolean.
     */
    private static final String QUERY_COUNT_PENDING =
            new StringBuilder()
                    .append("SELECT COUNT(*) FROM ")
                    .append(Tables.BLOB_COMMANDS)
                    .append(" WHERE ")
                    .append(Columns.BlobCommands.SUCCEEDED)
                    .append(" =0")
                    .toString();

    private final DatabaseManager databaseManager;

    public CommandRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    /**
     * Deletes commands which were successfully executed
     */
    public void clearCompleted() {
        Log.d(CommandRepository.class.getSimpleName(), "Removing redundant commands.");
        // Matches "1", the stored form of the true flag that succeed writes.
        databaseManager.getDatabase()
                .delete(TABLE,
                        Columns.BlobCommands.SUCCEEDED + "=?",
                        new String[]{"1"});
    }

    public void save(AbstractCommandMessage command) {
        // With CONFLICT_REPLACE, a constraint clash on insert replaces the existing row instead of
        // failing.
        databaseManager.getDatabase()
                .insertWithOnConflict(
                        TABLE,
                        null,
                        extractContentValues(command),
                        SQLiteDatabase.CONFLICT_REPLACE
                );
    }

    public int getPendingCount() {
        Cursor cursor =
                databaseManager
                        .getDatabase()
                        .rawQuery(QUERY_COUNT_PENDING, new String[0]);
        // COUNT(*) always yields exactly one row, so moveToFirst lands on it and the count is 0
        // when nothing is pending.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    public List<Pair<String, AbstractCommandMessage>> findPending(int quantity) {
        // The limit is appended to the ORDER BY clause, so a quantity of 10 returns the ten oldest
        // pending commands. A quantity of 0 returns none, and in SQLite a negative limit means no
        // limit.
        Cursor cursor = databaseManager.getDatabase()
                .query(TABLE,
                        null,
                        Columns.BlobCommands.SUCCEEDED + "=?",
                        new String[]{"0"},
                        null,
                        null,
                        Columns.BlobCommands.TIMESTAMP + " ASC LIMIT " + quantity);

        List<Pair<String, AbstractCommandMessage>> commands = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                // Each blob is decoded back into the message that extractContentValues serialized.
                // The id paired with it is the key that succeed expects.
                AbstractCommandMessage command =
                        MessageReader.extract(
                                cursor.getBlob(Columns.BlobCommands.BLOB.ordinal()),
                                AbstractCommandMessage.class
                        );

                commands.add(new Pair<>(
                                cursor.getString(Columns.BlobCommands.ID_COMMAND.ordinal()),
                                command
                        )
                );

            } while (cursor.moveToNext());
        }

        cursor.close();

        return commands;
    }

    public void succeedAll(List<String> ids) {
        for (String id : ids) {
            succeed(id);
        }
    }

    public void succeed(String id) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.BlobCommands.SUCCEEDED.name(), true);

        Cursor cursor = null;
        // These defaults are what CommandUtil.notify receives when no row has this id.
        int commandTypeId = -1;
        String textParam = null;

        try {
            cursor = databaseManager.getDatabase()
                    .rawQuery(
                            "SELECT * FROM " + TABLE
                                    + " WHERE " + Columns.BlobCommands.ID_COMMAND + "=?",
                            new String[]{id}
                    );

            if (cursor != null && cursor.moveToFirst()) {
                // The row is read by ordinal, so the BlobCommands enum order must match the
                // columns returned by SELECT *.
                commandTypeId = cursor.getInt(Columns.BlobCommands.ID_TYPE.ordinal());
                textParam = cursor.getString(Columns.BlobCommands.TEXT_PARAM.ordinal());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The notification runs before the flag is written, and it runs even when the id was not
        // found.
        CommandUtil.notify(commandTypeId, textParam);

        databaseManager
                .getDatabase()
                .update(TABLE, cv, Columns.BlobCommands.ID_COMMAND.name() + "=?", new String[]{id});
    }

    private ContentValues extractContentValues(AbstractCommandMessage command) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.BlobCommands.BLOB.name(), command.toByteArray());
        // The insert time is what findPending sorts by, so pending commands come back in the order
        // they were saved.
        cv.put(Columns.BlobCommands.TIMESTAMP.name(), System.currentTimeMillis());
        // Every newly saved command starts as pending and is counted by getPendingCount.
        cv.put(Columns.BlobCommands.SUCCEEDED.name(), false);
        cv.put(Columns.BlobCommands.TEXT_PARAM.name(), CommandUtil.extractTextParam(command));
        cv.put(Columns.BlobCommands.ID_TYPE.name(), CommandUtil.extractTypeId(command));

        return cv;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
}
