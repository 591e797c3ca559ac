/*
 * Stores contacts as bare id strings and implements the generic repository contract with String as
 * both entity and key. Single saves and deletes run as separate statements. saveAll and removeAll
 * wrap those same calls in one transaction so that a batch commits together.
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

public class ContactRepository extends AbstractRepository<String, String> {

    private static final String TABLE = Tables.CONTACTS.name();

    public ContactRepository(DatabaseManager databaseManager) {
        super(databaseManager);
    }

    @Override
    public String findOne(String contactId) {
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase()
                    .rawQuery(new StringBuilder()
                            .append("SELECT * FROM ")
                            .append(TABLE)
                            .append(" WHERE ")
                            .append(Columns.Contact.ID.name())
                            .append("=?")
                            .toString(),
                            new String[] {contactId});

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            // Column 0 holds the id itself, so the result is either contactId echoed back or null,
            // which works as a presence check.
            return cursor.getString(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<String> findAll() {
        Cursor cursor = null;

        try {
            cursor = databaseManager.getDatabase()
                    .rawQuery("SELECT * FROM " + TABLE, null);
            // Returns an empty list rather than null when the table is empty.
            if (cursor == null || !cursor.moveToFirst()) {
                return new ArrayList<>();
            }

            List<String> contacts = new ArrayList<>();
            do {
                contacts.add(cursor.getString(0));
            } while (cursor.moveToNext());

            return contacts;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void save(String contactId) {
        ContentValues values = new ContentValues();
        values.put(Columns.Contact.ID.name(), contactId);
        // With CONFLICT_REPLACE, a constraint clash on insert replaces the existing row instead of
        // raising an error.
        databaseManager.getDatabase()
                .insertWithOnConflict(TABLE,
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void saveAll(List<String> contactIds) {
        // Each save inside the loop joins this transaction. If any of them throws, the success
        // flag is never set and every insert rolls back.
        databaseManager.getDatabase().beginTransaction();
        try {
            for (String id : contactIds) {
                save(id);
            }
            databaseManager.getDatabase().setTransactionSuccessful();
        } finally {
            databaseManager.getDatabase().endTransaction();
        }
    }

    @Override
    public void remove(String contactId) {
        databaseManager.getDatabase()
                .delete(TABLE,
                        Columns.Contact.ID.name() + "=?",
                        new String[]{contactId});
    }

    @Override
    public void removeAll(List<String> list) {
        // Batches the deletes in one transaction, like saveAll.
        databaseManager.getDatabase().beginTransaction();
        try {
            for (String id : list) {
                remove(id);
            }
            databaseManager.getDatabase().setTransactionSuccessful();
        } finally {
            databaseManager.getDatabase().endTransaction();
        }
    }

    @Override
    public void clear() {
        // A null where clause deletes every row.
        databaseManager.getDatabase()
                .delete(TABLE, null, null);
    }

    public int count() {
        // COUNT always returns one row; the fallback of 0 applies only when no cursor comes back.
        Cursor cursor = databaseManager.getDatabase()
                .rawQuery("SELECT COUNT (*) FROM " + TABLE,  null);

        int result = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        return result;
    }
}
