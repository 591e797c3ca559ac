/*
 * Keeps an area's own row, its sharing record and its co-owner list in step by delegating the
 * latter two to the injected repositories. Saving writes all three inside one transaction per
 * call, so a failure in any step rolls back the rest. Reading builds the area row into a builder
 * and then attaches sharing and co-owners. Removal deletes in the same three places by container
 * id. A separate query lists the areas a user appears in through the sharing-user table.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.SharingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * An area spans three tables: the area row, its sharing record and its co-owner rows. The sharing
 * record and the co-owners are keyed by the container id.
 */
public class AreaRepository
        extends SimpleMessageRepository<AreaEntityMessage, String> {
    /**
     * Used to write sharing records inside this class's transactions and to read them back while
     * building areas.
     */
    private final SharingMessageRepository sharingMessageRepository;
    private final CoOwnersRepository coOwnersRepository;

    public AreaRepository(DatabaseManager databaseManager,
                          SharingMessageRepository sharingMessageRepository,
                          CoOwnersRepository coOwnersRepository) {
        super(databaseManager, Tables.AREAS);
        this.sharingMessageRepository = sharingMessageRepository;
        this.coOwnersRepository = coOwnersRepository;
    }

    @Override
    protected String[] whereIdArgs(AreaEntityMessage object) {
        // Supplies the value for the column that whereId names, so both must refer to the
        // persistence id for updates and deletes to hit the same row.
        return new String[]{object.persistenceId};
    }

    @Override
    protected String whereId() {
        return Columns.Area.PERSISTENCE_ID.name();
    }

    @Override
    public void save(AreaEntityMessage object) {
        SQLiteDatabase database = databaseManager.getDatabase();

        // All three writes share one transaction. If the sharing or co-owner step throws,
        // setTransactionSuccessful is never reached and endTransaction rolls back the area row as
        // well.
        database.beginTransaction();
        try {
            super.saveTransactional(object, database);
            sharingMessageRepository.saveTransactional(object.sharing, database);
            // Co-owners are keyed by the persistence id, and their save deletes the container's
            // existing rows first, so the stored list is replaced rather than merged.
            coOwnersRepository.saveTransactional(object.coOwners, object.persistenceId, database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveAll(List<AreaEntityMessage> objects) {
        SQLiteDatabase database = databaseManager.getDatabase();
        // One transaction covers the whole list: either every area is written with its sharing and
        // co-owners, or none is.
        database.beginTransaction();
        try {
            for (AreaEntityMessage object : objects) {
                super.saveTransactional(object, database);
                sharingMessageRepository.saveTransactional(object.sharing, database);
                coOwnersRepository.saveTransactional(object.coOwners, object.persistenceId, database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<AreaEntityMessage> findAreasAvailableForUser(String userId) {
        Cursor cursor = null;
        List<AreaEntityMessage> areas;

        try {
            areas = new ArrayList<>();

            // Matches areas whose area id appears as a container id for this user in the
            // sharing-user table. The user id is bound as a parameter rather than concatenated.
            String sql = "SELECT * FROM " + Tables.AREAS.name()
                    + " WHERE " + Columns.Area.ID_AREA
                    + " in (SELECT DISTINCT " + Columns.SharingUser.ID_CONTAINER
                    + " FROM " + Tables.SHARING_USERS.name()
                    + " WHERE " + Columns.SharingUser.ID_USER + "=?)";

            cursor = databaseManager
                    .getDatabase()
                    .rawQuery(sql, new String[]{userId});
            // Rows go through extractEntityBuilder, so each result carries its sharing record but
            // not its co-owners, unlike findOneBuilder.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    areas.add(extractEntityBuilder(cursor).build());
                } while (cursor.moveToNext());
            }

        } finally {
            // Closing in finally releases the cursor even when building a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return areas;
    }

    @Override
    public void remove(String containerId) {
        // Deletes the area row, then its sharing record, then its co-owner rows, all by the same
        // container id.
        super.remove(containerId);
        sharingMessageRepository.remove(containerId);
        coOwnersRepository.removeAllByContainerId(containerId);
    }

    @Override
    public AreaEntityMessage.Builder findOneBuilder(String containerId) {
        AreaEntityMessage.Builder messageBuilder =
                (AreaEntityMessage.Builder) super.findOneBuilder(containerId);
        // A null here means there is no area row, and no sharing or co-owner query is made.
        if (messageBuilder == null) {
            return null;
        } else {
            // Sharing is looked up again by the container id and stamped with it, replacing what
            // extractEntityBuilder attached. If no record exists, the earlier value is kept.
            SharingMessage.Builder sharingMessageBuilder = sharingMessageRepository.findOneBuilder(containerId);
            if (sharingMessageBuilder != null) {
                sharingMessageBuilder.containerId(containerId);
                messageBuilder.sharing(sharingMessageBuilder.build());
            }

            // Co-owners are loaded only on this path; an area without any gets an empty list.
            messageBuilder.coOwners(coOwnersRepository.findAllByContainerId(containerId));

            return messageBuilder;
        }
    }

    @Override
    protected ContentValues extractContentValues(AreaEntityMessage object) {
        // The Columns.Area names are written here and read back by ordinal in
        // extractEntityBuilder, so the enum order must match the table's column order.
        ContentValues values = new ContentValues();
        values.put(Columns.Area.PERSISTENCE_ID.name(), object.persistenceId);
        values.put(Columns.Area.VERSION.name(), object.version);
        // Booleans are stored through ContentValues and read back as ints greater than zero, so a
        // stored true comes back as 1 and then true.
        values.put(Columns.Area.MIGRATED.name(), object.migrated);
        values.put(Columns.Area.ID_OWNER.name(), object.ownerId);
        values.put(Columns.Area.DESCRIPTION.name(), object.description);
        values.put(Columns.Area.TIME_ZONE.name(), object.timeZone);
        values.put(Columns.Area.DRIVE_FOLDER.name(), object.driveFolder);
        values.put(Columns.Area.DELETED.name(), object.deleted);
        values.put(Columns.Area.ARCHIVED.name(), object.archived);
        values.put(Columns.Area.ID_AREA.name(), object.areaId);
        values.put(Columns.Area.NAME.name(), object.name);
        return values;
    }

    @Override
    protected AreaEntityMessage.Builder extractEntityBuilder(Cursor cursor) {
        String persistenceId = cursor.getString(Columns.Area.PERSISTENCE_ID.ordinal());
        // This is one extra sharing query per row, so a list of N areas costs N additional
        // lookups.
        SharingMessage.Builder sharingBuilder = sharingMessageRepository.findOneBuilder(persistenceId);

        return new AreaEntityMessage.Builder()
                .persistenceId(persistenceId)
                .version(cursor.getLong(Columns.Area.VERSION.ordinal()))
                .migrated(cursor.getInt(Columns.Area.MIGRATED.ordinal()) > 0)
                .ownerId(cursor.getString(Columns.Area.ID_OWNER.ordinal()))
                .description(cursor.getString(Columns.Area.DESCRIPTION.ordinal()))
                .timeZone(cursor.getInt(Columns.Area.TIME_ZONE.ordinal()))
                .driveFolder(cursor.getString(Columns.Area.DRIVE_FOLDER.ordinal()))
                .deleted(cursor.getInt(Columns.Area.DELETED.ordinal()) > 0)
                .archived(cursor.getInt(Columns.Area.ARCHIVED.ordinal()) > 0)
                .areaId(cursor.getString(Columns.Area.ID_AREA.ordinal()))
                .name(cursor.getString(Columns.Area.NAME.ordinal()))
                .sharing(sharingBuilder == null ? null : sharingBuilder
                        .containerId(persistenceId)
                        .build());
    }
}
