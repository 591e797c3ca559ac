/*
 * Maps user messages to and from rows of the USERS table for the asynchronous repository, and adds
 * a search by name or email. The parent calls extractContentValues when writing,
 * extractEntityBuilder when reading a row, and whereId with whereIdArgs to match a row by its id.
 * The search runs synchronously on the caller's thread and builds its messages only after its
 * cursor is closed.
 */
package com.teamdev.projects.db.repositories.async;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserRepository extends SimpleAsyncMessageRepository<UserMessage, String> {

    public UserRepository(DatabaseManager databaseManager) {
        super(databaseManager, Tables.USERS);
    }

    @Override
    protected ContentValues extractContentValues(UserMessage object) {
        ContentValues values = new ContentValues();
        values.put(Columns.User.ID.name(), object.id);
        values.put(Columns.User.GIVEN_NAME.name(), object.givenName);
        values.put(Columns.User.FAMILY_NAME.name(), object.familyName);
        values.put(Columns.User.EMAIL.name(), object.email);
        values.put(Columns.User.GOOGLE_USER_ID.name(), object.googleUserId);
        values.put(Columns.User.PHOTO_HREF.name(), object.photoHref);
        // The boolean goes into ContentValues as a Boolean, which SQLite stores as 1 or 0;
        // extractEntityBuilder reads it back with getInt() > 0.
        values.put(Columns.User.EXTERNAL.name(), object.external);
        return values;
    }

    @Override
    protected Message.Builder<UserMessage> extractEntityBuilder(Cursor cursor) {
        // Reads columns by Columns.User ordinal, so the cursor must hold every column in enum
        // order, as SELECT * gives when the table declares its columns in that order. Returns a
        // builder rather than a message, leaving build() to the caller.
        return new UserMessage.Builder()
                .id(cursor.getString(Columns.User.ID.ordinal()))
                .givenName(cursor.getString(Columns.User.GIVEN_NAME.ordinal()))
                .familyName(cursor.getString(Columns.User.FAMILY_NAME.ordinal()))
                .email(cursor.getString(Columns.User.EMAIL.ordinal()))
                .googleUserId(cursor.getString(Columns.User.GOOGLE_USER_ID.ordinal()))
                .photoHref(cursor.getString(Columns.User.PHOTO_HREF.ordinal()))
                .external(cursor.getInt(Columns.User.EXTERNAL.ordinal()) > 0);
    }

    @Override
    protected String whereId() {
        return Columns.User.ID.name();
    }

    @Override
    protected String[] whereIdArgs(UserMessage object) {
        return new String[] { object.id };
    }

    public List<UserMessage> searchUsersByNameOrEmail(String searchRow) {
        List<UserMessage> users;
        // An empty search returns the shared immutable empty list without running a query; a null
        // argument throws NullPointerException here.
        if (searchRow.isEmpty()) {
            users = Collections.emptyList();
        } else {
            Cursor cursor = null;
            List<UserMessage.Builder> results = new ArrayList<UserMessage.Builder>();
            try {
                // Example: "ann" becomes "%ann%", which matches a given name "Joanna" or any email
                // containing "ann". Percent and underscore in the input act as LIKE wildcards.
                String pattern = "%" + searchRow + "%";
                // The enum constants are concatenated directly, so their string form supplies the
                // table and column names; the same pattern is bound to each of the three
                // placeholders.
                cursor = databaseManager.getDatabase().rawQuery("SELECT * FROM " +
                        Tables.USERS + " where " + Columns.User.GIVEN_NAME +
                        " like ?" + " or " +
                        Columns.User.FAMILY_NAME + " like ?" + " or " +
                        Columns.User.EMAIL + " like ?" + " ",
                        new String[] { pattern, pattern, pattern });
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // The cast holds because this class's extractEntityBuilder always returns
                        // a UserMessage.Builder.
                        results.add((UserMessage.Builder) extractEntityBuilder(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            users = new ArrayList<UserMessage>();
            for (UserMessage.Builder tBuilder : results) {
                users.add(tBuilder.build());
            }
        }

        return users;
    }

}
