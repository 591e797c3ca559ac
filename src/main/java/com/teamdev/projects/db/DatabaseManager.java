/*
 * Keeps one writable SQLite handle for the current user and domain, both read from ServiceManager
 * when initialize builds a CustomSQLiteHelper. initialize closes any open handle before replacing
 * it. getDatabase opens lazily on first use, but only when a current user is chosen; otherwise it
 * throws IllegalStateException.
 */
package com.teamdev.projects.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teamdev.projects.app.ServiceManager;

public class DatabaseManager {

    private final Context context;

    private SQLiteOpenHelper sqLiteHelper;
    private SQLiteDatabase database;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    public void initialize() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        sqLiteHelper = new CustomSQLiteHelper(context,
                ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                ServiceManager.getInstance().getDomainService().getCurrentDomain());
        database = sqLiteHelper.getWritableDatabase();
    }

    /**
     * Checks only that the references are set, so a handle that has since been closed still
     * counts; isDatabaseActive adds the isOpen check.
     */
    public boolean isDatabaseInitialized() {
        return sqLiteHelper != null && database != null;
    }

    public SQLiteDatabase getDatabase() {
        // Only a null handle triggers initialize, so a closed one is returned as is.
        if (database == null) {
            if (ServiceManager.getInstance().getAuthenticationService().isCurrentUserChosen()) {
                initialize();
            } else {
                throw new IllegalStateException("Database is not initialized.");
            }
        }
        return database;
    }

    public boolean isDatabaseActive() {
        return isDatabaseInitialized() && database.isOpen();
    }
}
