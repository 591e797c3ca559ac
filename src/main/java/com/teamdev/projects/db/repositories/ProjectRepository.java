/*
 * Persists project messages across three stores: the projects table for scalar fields, the sharing
 * repository for user and group shares, and the co-owners repository for the co-owner list, keyed
 * by the project's persistence id. Writes call the base class's saveTransactional and both child
 * repositories inside one transaction, so a failure in any of them rolls back the whole project.
 * Reads rebuild a project from its row and then attach sharing and co-owners. Two extra queries
 * list the projects in an area and the projects shared with a given user.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.SharingMessage;

import java.util.ArrayList;
import java.util.List;

public class ProjectRepository extends SimpleMessageRepository<ProjectEntityMessage, String> {

    private final SharingMessageRepository sharingMessageRepository;
    private final CoOwnersRepository coOwnersRepository;

    public ProjectRepository(
            DatabaseManager databaseManager,
            SharingMessageRepository sharingMessageRepository,
            CoOwnersRepository coOwnersRepository) {

        super(databaseManager, Tables.PROJECTS);
        this.sharingMessageRepository = sharingMessageRepository;
        this.coOwnersRepository = coOwnersRepository;
    }

    @Override
    public void save(ProjectEntityMessage message) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();
        try {
            // The project row, its sharing rows and its co-owners are written on the same database
            // handle; if any step throws, setTransactionSuccessful is skipped and endTransaction
            // rolls all three back.
            super.saveTransactional(message, database);
            sharingMessageRepository.saveTransactional(message.sharing, database);
            coOwnersRepository.saveTransactional(message.coOwners, message.persistenceId, database);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveAll(List<ProjectEntityMessage> projectEntityMessages) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();

        try {
            // All projects share one transaction, so either every project in the list is saved
            // with its sharing and co-owners or none are.
            for (ProjectEntityMessage projectEntityMessage : projectEntityMessages) {
                super.saveTransactional(projectEntityMessage, database);
                sharingMessageRepository.saveTransactional(projectEntityMessage.sharing, database);
                coOwnersRepository.saveTransactional(projectEntityMessage.coOwners, projectEntityMessage.persistenceId, database);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void remove(String id) {
        // Removes the project row, then its sharing rows and its co-owners by the same id, each
        // delete issued separately.
        super.remove(id);
        sharingMessageRepository.remove(id);
        coOwnersRepository.removeAllByContainerId(id);
    }

    @Override
    public Message.Builder<ProjectEntityMessage> findOneBuilder(String id) {
        // The base lookup matches on the persistence id column and already attaches sharing
        // through extractEntityBuilder; null means no project row exists, and no sharing or
        // co-owner query is made.
        ProjectEntityMessage.Builder entityBuilder = (ProjectEntityMessage.Builder) super.findOneBuilder(id);
        if (entityBuilder == null) {
            return null;
        }

        final SharingMessage.Builder sharingBuilder = sharingMessageRepository.findOneBuilder(id);
        // The sharing builder's containerId comes from the first share row found, so it is null
        // when the project has no shares; setting it from id keeps the sharing tied to this
        // project either way.
        if (sharingBuilder != null) {
            sharingBuilder.containerId(id);
            entityBuilder.sharing(sharingBuilder.build());
        }

        // Co-owners are not stored in the projects row and are loaded from their own repository by
        // the project id.
        entityBuilder.coOwners(coOwnersRepository.findAllByContainerId(id));

        return entityBuilder;
    }

    @Override
    protected ContentValues extractContentValues(ProjectEntityMessage project) {
        ContentValues values = new ContentValues();
        values.put(Columns.Project.PERSISTENCE_ID.name(), project.persistenceId);
        values.put(Columns.Project.VERSION.name(), project.version);
        values.put(Columns.Project.MIGRATED.name(), project.migrated);
        values.put(Columns.Project.ID_OWNER.name(), project.ownerId);
        values.put(Columns.Project.DESCRIPTION.name(), project.description);
        values.put(Columns.Project.TIME_ZONE.name(), project.timeZone);
        values.put(Columns.Project.DRIVE_FOLDER.name(), project.driveFolder);
        values.put(Columns.Project.DELETED.name(), project.deleted);
        values.put(Columns.Project.ARCHIVED.name(), project.archived);
        values.put(Columns.Project.ID.name(), project.id);
        values.put(Columns.Project.ID_AREA.name(), project.areaId);
        values.put(Columns.Project.SHORT_NAME.name(), project.shortName);
        values.put(Columns.Project.FULL_NAME.name(), project.fullName);

        return values;
    }

    /**
     * Finds all projects in the given area.
     */
    public List<ProjectEntityMessage> findProjectsInArea(String areaId) {
        Cursor cursor = null;
        try {
            List<ProjectEntityMessage> result;
            result = new ArrayList<>();

            cursor = databaseManager.getDatabase().rawQuery(
                    "SELECT * FROM " + Tables.PROJECTS.name() + " WHERE " + Columns.Project.ID_AREA + "=?",
                    new String[] {areaId});

            // Each matching row is built through extractEntityBuilder, which runs its own sharing
            // queries per row; an area with no projects yields an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(extractEntityBuilder(cursor).build());
                } while (cursor.moveToNext());
            }

            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds all projects shared with the given user.
     */
    public List<ProjectEntityMessage> findProjectsAvailableForUser(String userId) {
        Cursor cursor = null;
        try {
            List<ProjectEntityMessage> result;
            result = new ArrayList<>();

            // The subquery collects the distinct container ids that have a user share row for
            // userId, and projects whose ID column is among them are returned; only SHARING_USERS
            // is consulted, not group shares. Example: share rows (p1, u1), (p1, u1), (p2, u1)
            // give container ids p1 and p2.
            cursor = databaseManager.getDatabase().rawQuery(
                    "SELECT * FROM " + Tables.PROJECTS.name() + " WHERE " + Columns.Project.ID + " in " +
                            "(SELECT DISTINCT " + Columns.SharingUser.ID_CONTAINER + " FROM " +
                            Tables.SHARING_USERS.name() + " WHERE " + Columns.SharingUser.ID_USER + "=?)",
                    new String[] {userId});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(extractEntityBuilder(cursor).build());
                } while (cursor.moveToNext());
            }

            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected Message.Builder<ProjectEntityMessage> extractEntityBuilder(Cursor cursor) {
        // Columns are read by the ordinal of each Columns.Project constant, so that enum's order
        // must match the SELECT * column order of the projects table.
        final String persistenceId = cursor.getString(Columns.Project.PERSISTENCE_ID.ordinal());

        return new ProjectEntityMessage.Builder()
                .persistenceId(persistenceId)
                .version(cursor.getLong(Columns.Project.VERSION.ordinal()))
                .migrated(cursor.getInt(Columns.Project.MIGRATED.ordinal()) > 0)
                .ownerId(cursor.getString(Columns.Project.ID_OWNER.ordinal()))
                .description(cursor.getString(Columns.Project.DESCRIPTION.ordinal()))
                .timeZone(cursor.getInt(Columns.Project.TIME_ZONE.ordinal()))
                .driveFolder(cursor.getString(Columns.Project.DRIVE_FOLDER.ordinal()))
                .deleted(cursor.getInt(Columns.Project.DELETED.ordinal()) > 0)
                .archived(cursor.getInt(Columns.Project.ARCHIVED.ordinal()) > 0)
                .id(cursor.getString(Columns.Project.ID.ordinal()))
                .areaId(cursor.getString(Columns.Project.ID_AREA.ordinal()))
                .fullName(cursor.getString(Columns.Project.FULL_NAME.ordinal()))
                .shortName(cursor.getString(Columns.Project.SHORT_NAME.ordinal()))
                .sharing(sharingMessageRepository.findOneBuilder(persistenceId)
                                .containerId(persistenceId).build());
    }

    @Override
    protected String whereId() {
        // Rows are identified by persistence id rather than the id field, so findOneBuilder and
        // remove take persistence ids.
        return Columns.Project.PERSISTENCE_ID.name();
    }

    @Override
    protected String[] whereIdArgs(ProjectEntityMessage message) {
        return new String[] {
            message.persistenceId
        };
    }
}
