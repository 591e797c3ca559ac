/*
 * Persists tag entities in the tags table and rebuilds them along with the ids of their child
 * tags. saveAsync replaces every tag of each container in the map inside one background
 * transaction, walking each node tree depth first so parents are written before their children.
 * Reads go through extractEntityBuilder, which maps a row by column position and then runs a
 * second query for rows whose parent is the current tag. Removing a tag also removes its task
 * links through the injected relationship repository.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.db.repositories.async.SimpleAsyncMessageRepository;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.TagEntityMessage;
import com.teamdev.projects.wire.api.TagMapMessage;
import com.teamdev.projects.wire.api.TagNodeMessage;
import com.teamdev.projects.wire.api.TagPairMessage;

import java.util.ArrayList;
import java.util.List;

public class TagRepository extends SimpleAsyncMessageRepository<TagEntityMessage, String> {

    // - FIELDS: INJECTED ----------------------------------------------------------------------------------------------

    private final TaskToTagRelationshipRepository taskToTagRelationshipRepository;


    // - CONSTRUCTORS --------------------------------------------------------------------------------------------------

    public TagRepository(DatabaseManager database, TaskToTagRelationshipRepository taskToTagRelationshipRepository) {
        super(database, Tables.TAGS);
        this.taskToTagRelationshipRepository = taskToTagRelationshipRepository;
    }


    // - IMPLEMENTATION ------------------------------------------------------------------------------------------------

    public void saveAsync(final TagMapMessage tagMap, final RepositoryOperationCallback callback) {
        // Runs on the async operation; the callback passed in is handed to it as is.
        new AsyncOperation(callback) {

            @Override
            public void process() {
                final SQLiteDatabase database = databaseManager.getDatabase();

                // All deletes and writes for every container share this transaction, so a failure
                // anywhere rolls back the whole map and leaves the previous tags in place.
                database.beginTransaction();
                try {
                    for (TagPairMessage entry : tagMap.entries) {
                        // Clearing the container first means tags absent from the new map are
                        // dropped; for entry "c1" with node A whose child B has child C, the rows
                        // of c1 are deleted and then A, B and C are written in that order.
                        removeAllByContainerIdTransactional(entry.key, database);
                        for (TagNodeMessage value : entry.values) {
                            saveTransactional(value.tagEntity, database);
                            saveChildrenTransactional(value, database);
                        }
                    }
                    // Only reached if no step threw; without it endTransaction rolls back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }.execute();
    }

    private void saveChildren(TagNodeMessage parentNode) {
        for (TagNodeMessage child : parentNode.children) {
            save(child.tagEntity);
            saveChildren(child);
        }
    }

    /**
     * Recursive pre-order walk: each child is written before its own children, all on the caller's
     * open database.
     */
    private void saveChildrenTransactional(TagNodeMessage parentNode, SQLiteDatabase database) {
        for (TagNodeMessage child : parentNode.children) {
            saveTransactional(child.tagEntity, database);
            saveChildrenTransactional(child, database);
        }
    }

    @Override
    public void remove(String object) {
        // The tag row goes first, then every task link that names this tag id; rows of the tag's
        // children are left as they are.
        super.remove(object);
        taskToTagRelationshipRepository.removeAllByTagId(object);
    }

    @Override
    protected ContentValues extractContentValues(TagEntityMessage tag) {
        ContentValues cv = new ContentValues();

        // The cType stored here is read back in extractEntityBuilder by indexing
        // ContainerType.values(), so getValue() must equal the constant's position for the round
        // trip to hold.
        cv.put(Columns.Tag.ID.name(), tag.persistenceId);
        cv.put(Columns.Tag.VERSION.name(), tag.version);
        cv.put(Columns.Tag.MIGRATED.name(), tag.migrated);
        cv.put(Columns.Tag.NAME.name(), tag.name);
        cv.put(Columns.Tag.PARENT.name(), tag.parent);
        cv.put(Columns.Tag.CONTAINER_TYPE.name(), tag.cType.getValue());
        cv.put(Columns.Tag.CONTAINER_VALUE.name(), tag.containerValue);

        return cv;
    }

    @Override
    protected Message.Builder<TagEntityMessage> extractEntityBuilder(Cursor cursor) {

        // Columns are read by the ordinal of Columns.Tag, so with SELECT * the table's column
        // order must match that enum's order.
        final TagEntityMessage.Builder builder = new TagEntityMessage.Builder()
                .persistenceId(cursor.getString(Columns.Tag.ID.ordinal()))
                .version(cursor.getLong(Columns.Tag.VERSION.ordinal()))
                .migrated(cursor.getInt(Columns.Tag.MIGRATED.ordinal()) != 0)
                .name(cursor.getString(Columns.Tag.NAME.ordinal()))
                .parent(cursor.getString(Columns.Tag.PARENT.ordinal()))
                .cType(ContainerType.values()[cursor.getInt(Columns.Tag.CONTAINER_TYPE.ordinal())])
                .containerValue(cursor.getString(Columns.Tag.CONTAINER_VALUE.ordinal()));


        Cursor childIdsCursor = null;
        List<String> children = new ArrayList<String>();
        try {
            // One extra query per tag: collects the ids of rows whose parent column equals this
            // tag's id, giving an empty list for a leaf.
            childIdsCursor = databaseManager.getDatabase()
                    .rawQuery("SELECT * FROM " + Tables.TAGS.name() + " WHERE " + Columns.Tag.PARENT.name() + "=?",
                            new String[]{builder.persistenceId});

            if (childIdsCursor.moveToFirst()) {
                do {
                    children.add(childIdsCursor.getString(Columns.Tag.ID.ordinal()));
                } while (childIdsCursor.moveToNext());
            }
        } finally {
            // The null check covers rawQuery throwing before the cursor is assigned.
            if (childIdsCursor != null) {
                childIdsCursor.close();
            }
        }
        builder.children(children);

        return builder;
    }

    @Override
    protected String whereId() {
        // Paired with whereIdArgs: the id column name and the tag's persistenceId as its single
        // argument.
        return Columns.Tag.ID.name();
    }

    @Override
    protected String[] whereIdArgs(TagEntityMessage object) {
        return new String[]{object.persistenceId};
    }

    public void removeAllByContainerId(String containerId) {
        removeAllByContainerIdTransactional(containerId, databaseManager.getDatabase());
    }

    /**
     * Deletes on the caller's database handle without opening a transaction, so saveAsync can run
     * it inside its own.
     */
    public void removeAllByContainerIdTransactional(String containerId, SQLiteDatabase database) {
        database.delete(Tables.TAGS.name(),
                Columns.Tag.CONTAINER_VALUE + "=?",
                new String[]{containerId});
    }

    public List<TagEntityMessage> findAllByContainerId(String containerId) {

        List<TagEntityMessage> tags = new ArrayList<TagEntityMessage>();

        Cursor cursor = null;
        try {
            // Gives an empty list when nothing matches; each row is built through
            // extractEntityBuilder and so costs one more query for its children.
            cursor = databaseManager.getDatabase()
                    .rawQuery("SELECT * FROM " + Tables.TAGS.name() + " WHERE " + Columns.Tag.CONTAINER_VALUE.name() + "=?",
                            new String[]{containerId});
            if (cursor.moveToFirst()) {
                do {
                    tags.add(extractEntityBuilder(cursor).build());
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tags;
    }
}
