/*
 * Stores counters as rows of counter key, task id and a state code, one row per task in a
 * counter's open or overdue list. findOneBuilder reads all rows of a key and splits them back into
 * the two lists by state. Every save first deletes the key's rows and then inserts the lists, so a
 * save replaces the counter instead of merging into it; saveAll and saveAllWithRemovalAsync do
 * this for many keys in one transaction. Single-row helpers move, delete or count tasks under a
 * key, and findAll and findAllBuilders only throw IllegalStateException.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.wire.api.CountersDataMapMessage;
import com.teamdev.projects.wire.api.CountersDataMessage;
import com.teamdev.projects.wire.api.CountersDataPairMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores task counters as one row per (counter key, task) pair, with the task state as row type.
 */
public class TaskCounterRepository extends AbstractMessageRepository<CountersDataPairMessage, String> {

    // - CONSTANTS -----------------------------------------------------------------------------------------------------

    private static final String TABLE = Tables.TASK_COUNTERS.name();


    // - INNER LOGIC ---------------------------------------------------------------------------------------------------

    private enum TaskStates {
        /**
         * The ordinal is the value kept in the type column, so OPEN is stored as 0 and OVERDUE as
         * 1; reordering these constants would change what existing rows mean.
         */
        OPEN, OVERDUE
    }


    // - CONSTRUCTOR ---------------------------------------------------------------------------------------------------

    public TaskCounterRepository(DatabaseManager databaseManager) {
        super(databaseManager);
    }


    // - DELEGATION ----------------------------------------------------------------------------------------------------

    @Override
    public Message.Builder<CountersDataPairMessage> findOneBuilder(String key) {

        Cursor cursor = null;
        try {

            // A key with no rows still yields a message with this key and two empty lists, never
            // null.
            List<String> openTasks = new ArrayList<String>();
            List<String> overdueTasks = new ArrayList<String>();

            cursor = databaseManager.getDatabase().rawQuery("SELECT * FROM " +
                    TABLE +
                    " WHERE " + Columns.TaskCounter.KEY + "=?", new String[]{key});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final String task = cursor.getString(Columns.TaskCounter.ID_TASK.ordinal());
                    final int type = cursor.getInt(Columns.TaskCounter.TYPE.ordinal());

                    // Any type other than OPEN's 0 lands in the overdue list.
                    if (type == TaskStates.OPEN.ordinal()) {
                        openTasks.add(task);
                    } else {
                        overdueTasks.add(task);
                    }
                } while (cursor.moveToNext());
            }

            return new CountersDataPairMessage.Builder()
                    .key(key)
                    .value(new CountersDataMessage.Builder()
                            .openTasks(openTasks)
                            .overdueTasks(overdueTasks)
                            .build());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public CountersDataPairMessage findOne(String key) {
        return findOneBuilder(key).build();
    }

    @Override
    public List<CountersDataPairMessage> findAll() {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public List<Message.Builder<CountersDataPairMessage>> findAllBuilders() {
        throw new IllegalStateException("Not implemented.");
    }

    /**
     * Reminder: Overwrites existing record if exists.
     *
     * @param object record to save
     */
    @Override
    public void save(CountersDataPairMessage object) {
        // Wraps the delete-then-insert of saveTransactional so the key's old rows are not lost
        // unless the new ones are written too.
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();
        try {
            saveTransactional(object, database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void saveTransactional(CountersDataPairMessage object, SQLiteDatabase database) {
        // Clearing the key's rows before inserting is what makes save a replacement; for key
        // "inbox" with openTasks t1, t2 and overdueTasks t3 the table ends with (inbox, t1, 0),
        // (inbox, t2, 0) and (inbox, t3, 1).
        remove(object.key);

        final String key = object.key;
        for (String openTask : object.value.openTasks) {
            final ContentValues values = new ContentValues();
            values.put(Columns.TaskCounter.KEY.name(), key);
            values.put(Columns.TaskCounter.ID_TASK.name(), openTask);
            values.put(Columns.TaskCounter.TYPE.name(), TaskStates.OPEN.ordinal());
            // CONFLICT_REPLACE makes a row that clashes with a table constraint overwrite the
            // existing one instead of failing the insert.
            database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        for (String openTask : object.value.overdueTasks) {
            final ContentValues values = new ContentValues();
            values.put(Columns.TaskCounter.KEY.name(), key);
            values.put(Columns.TaskCounter.ID_TASK.name(), openTask);
            values.put(Columns.TaskCounter.TYPE.name(), TaskStates.OVERDUE.ordinal());
            database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Reminder: Overwrites existing records if any exists.
     *
     * @param objects list of the objects to save.
     */
    @Override
    public void saveAll(List<CountersDataPairMessage> objects) {

        final SQLiteDatabase database = databaseManager.getDatabase();

        database.beginTransaction();

        try {
            saveAllTransactional(objects, database);

            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // The SQLiteException is logged and swallowed: the transaction ends without being
            // marked successful, so every key in the list is rolled back and the caller sees no
            // exception.
            Log.e("TaskCounterRepository", "saveAll: SQLiteException", e);
        } finally {
            database.endTransaction();
        }
    }

    private void saveAllTransactional(List<CountersDataPairMessage> objects, SQLiteDatabase database) {
        // One saveTransactional per key; an empty list writes nothing.
        for (CountersDataPairMessage object : objects) {
            saveTransactional(object, database);
        }
    }

    public void saveAllWithRemovalAsync(final CountersDataMapMessage countersMap, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {

            @Override
            public void process() {
                final SQLiteDatabase database = databaseManager.getDatabase();

                database.beginTransaction();
                try {
                    // Deletes run for every key before any insert, so all entries' old rows are
                    // gone before the new ones are written, all in one transaction.
                    for (CountersDataPairMessage entry : countersMap.entries) {
                        removeTransactional(entry.key, database);
                    }
                    saveAllTransactional(countersMap.entries, database);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }.execute();
    }

    public void saveAllAsync(final List<CountersDataPairMessage> objects, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {

            @Override
            public void process() {
                // Runs saveAll on the async operation; an SQLiteException is logged there, so it
                // does not surface from process.
                saveAll(objects);
            }
        }.execute();
    }


    @Override
    public void remove(String key) {
        removeTransactional(key, databaseManager.getDatabase());
    }

    public void removeTransactional(String key, SQLiteDatabase database) {
        // No transaction of its own; it joins whatever transaction is open on the given database.
        database.delete(TABLE, Columns.TaskCounter.KEY + "=?", new String[]{key});
    }

    public void remove(String key, String taskId) {
        // Removes only the rows of this task under this key, whatever their state.
        databaseManager.getDatabase().delete(TABLE, Columns.TaskCounter.KEY + "=? AND " +
                Columns.TaskCounter.ID_TASK + "=?", new String[]{key, taskId});
    }

    @Override
    public void removeAll(List<String> keys) {
        // A null list is ignored; each key is deleted by a separate statement, not in one
        // transaction.
        if (keys != null) {
            for (String key : keys) {
                remove(key);
            }
        }
    }

    public void updateCounter(String taskId, String from, String to) {
        // Moves one task from counter key from to counter key to, keeping its state; bind
        // arguments follow the placeholder order: new key, old key, task id.
        databaseManager.getDatabase().execSQL("UPDATE " + Tables.TASK_COUNTERS +
                " SET " + Columns.TaskCounter.KEY + " =? WHERE " +
                Columns.TaskCounter.KEY + " =? AND " + Columns.TaskCounter.ID_TASK + "=?", new String[]{to, from, taskId});
    }

    @Override
    public void clear() {
        // A null where clause deletes every row of the table.
        databaseManager.getDatabase().delete(TABLE, null, null);
    }

    public int countOpen(String counter) {
        // Only OPEN rows are counted; overdue tasks are not part of the result.
        return count(counter, TaskStates.OPEN);
    }

    private int count(String counter, TaskStates state) {
        Log.d(TaskCounterRepository.class.getSimpleName(), "REPO COUNT (RAW) REQUEST");
        Cursor cursor = null;
        try {
            final String query = "SELECT COUNT(*) FROM " + Tables.TASK_COUNTERS + " WHERE " + Columns.TaskCounter.KEY +
                    "=? AND " + Columns.TaskCounter.TYPE + "=?;";
            // The state goes in as its ordinal text, "0" for OPEN, to match the integer type
            // column.
            final String[] args = new String[]{counter, "" + state.ordinal()};

            cursor = databaseManager.getDatabase().rawQuery(query, args);
            if (cursor != null && cursor.moveToFirst()) {
                // COUNT(*) yields one row, so column 0 holds the count; 0 is returned below if no
                // row came back.
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public List<String> findCountersForTask(String taskId) {
        List<String> results = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Returns one key per matching row, so a key shows up once for each row the task has
            // under it; an unknown task gives an empty list.
            cursor = databaseManager.getDatabase().rawQuery("SELECT * FROM " +
                    Tables.TASK_COUNTERS + " where " +
                    Columns.TaskCounter.ID_TASK + "=?", new String[]{taskId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    results.add(cursor.getString(Columns.TaskCounter.KEY.ordinal()));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }
}
