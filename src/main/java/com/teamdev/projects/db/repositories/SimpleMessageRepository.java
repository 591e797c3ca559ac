/*
 * Generic single-table repository for Wire messages: subclasses supply how an entity becomes
 * column values, how a cursor row becomes a builder, which column identifies a row and the
 * argument for it. Lookups, listing, saves and deletes are built from those hooks against the
 * table name given at construction. Writes use insert-or-replace, so saving an entity whose key
 * already exists overwrites its row.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Tables;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> class of the object which type this repository stores.
 * @param <ID> class of the object which id by an object which type this repository stores can be found.
 */
public abstract class SimpleMessageRepository<T extends Message, ID> extends AbstractMessageRepository<T, ID> {

    private final String table;

    public SimpleMessageRepository(DatabaseManager databaseManager, Tables table) {
        super(databaseManager);
        this.table = table.name();
    }

    @Override
    public Message.Builder<T> findOneBuilder(ID id) {
        Cursor cursor = null;
        try {
            cursor = databaseManager.getDatabase().rawQuery(
                    "SELECT * FROM " + table + " WHERE " + whereId() + "=?",
                    new String[]{id.toString()});

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used; null is returned when nothing matches.
                return extractEntityBuilder(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<Message.Builder<T>> findAllBuilders() {
        List<Message.Builder<T>> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = databaseManager.getDatabase().rawQuery("SELECT * FROM " + table, null);

            // An empty table yields an empty list rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(extractEntityBuilder(cursor));
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void save(T entity) {
        saveTransactional(entity, databaseManager.getDatabase());
    }

    /**
     * Opens no transaction itself, so callers can run several writes in one transaction on the
     * same handle.
     */
    public void saveTransactional(T entity, SQLiteDatabase database) {
        database.insertWithOnConflict(table, null, extractContentValues(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void saveAll(List<T> ts) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();

        try {
            // The whole batch runs in one transaction; an exception skips setTransactionSuccessful
            // and the batch is rolled back.
            for (T entity : ts) {
                insertObject(entity, database);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void remove(ID id) {
        databaseManager.getDatabase().delete(table, whereId() + "=?", new String[]{id.toString()});
    }

    @Override
    public void removeAll(List<ID> ids) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();

        try {
            for (ID id : ids) {
                // Each delete goes through remove, inside the transaction opened above.
                remove(id);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        databaseManager.getDatabase().delete(table, null, null);
    }

    private void insertObject(T entity, SQLiteDatabase database) {
        database.insertWithOnConflict(table, null, extractContentValues(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected abstract ContentValues extractContentValues(T entity);

    protected abstract Message.Builder<T> extractEntityBuilder(Cursor cursor);

    /**
     * Returns the column name matched against the id in lookups and deletes.
     */
    protected abstract String whereId();

    protected abstract String[] whereIdArgs(T message);
}
