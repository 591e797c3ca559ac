/*
 * Gives each user and domain pair its own SQLite file through SQLiteOpenHelper. The constructor
 * derives the file name, and onCreate runs the CREATE_QUERIES statements in array order on a
 * database that has no schema yet. onUpgrade removes the tables named by the Tables enum and then
 * reruns onCreate, so a version change keeps none of the stored rows.
 */
package com.teamdev.projects.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teamdev.projects.db.names.Queries;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.util.DatabaseNameTransformer;

/**
 * Opens the database of one user in one domain, named by {@link DatabaseNameTransformer} (for
 * example "[user@example.com|example.com]"), and creates the tables of {@link Queries.Create}.
 */
public class CustomSQLiteHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes the
     * next open call onUpgrade, which rebuilds the schema from scratch.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * execSQL takes a single statement, so each table has its own entry, and onCreate runs them in
     * this order.
     */
    private static final String[] CREATE_QUERIES = {
            Queries.Create.AREAS,
            Queries.Create.PROJECTS,
            Queries.Create.TAGS,
            Queries.Create.SHARING_GROUPS,
            Queries.Create.SHARING_USERS,
            Queries.Create.DRIVE_FOLDER_PERMISSIONS,
            Queries.Create.USERS,
            Queries.Create.OFFSET_DATE,
            Queries.Create.OFFSET_DATE_TIME,
            Queries.Create.LINKS,
            Queries.Create.TASKS,
            Queries.Create.TASK_COMMENTS,
            Queries.Create.TASK_TO_LINK_RELATIONSHIP,
            Queries.Create.TASK_COUNTERS,
            Queries.Create.CONTACTS,
            Queries.Create.TASK_TO_TAG_RELATIONSHIP,
            Queries.Create.WATCHERS,
            Queries.Create.BLOB_COMMANDS,
            Queries.Create.RECENT_ACTIVITY,
            Queries.Create.WORK_IN_PROGRESS,
            Queries.Create.GROUPS2,
            Queries.Create.CO_OWNERS,
            Queries.Create.PENDING_TASK_IDS
    };

    public CustomSQLiteHelper(Context context, String user, String domain) {
        // Passing null as the factory makes SQLiteOpenHelper use its default cursor.
        super(context, DatabaseNameTransformer.transform(user, domain), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate inside a transaction, so a statement that throws rolls
        // back the ones before it.
        for (String query : CREATE_QUERIES) {
            db.execSQL(query);
        }
    }

    /**
     * Drops every table, queued commands included, and creates them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The enum constant's string form is used as the table name. IF EXISTS keeps a table that
        // was never created from failing the loop.
        for (Tables table : Tables.values()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // oldVersion and newVersion are not consulted: every upgrade ends with the same empty
        // schema.
        onCreate(db);
    }
}
