/*
 * Maps link messages to rows of the links table and back, plugging into an asynchronous base
 * repository through its hooks: building column values for a write, building a message builder
 * from a cursor row, and naming the id column and its bound value. Links are keyed by their id
 * string. findAllByIds looks up a batch of ids one by one inside a single database transaction.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.async.SimpleAsyncMessageRepository;
import com.teamdev.projects.db.util.DateConverter;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.LinkTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class LinkRepository extends SimpleAsyncMessageRepository<LinkMessage, String> {

    public LinkRepository(DatabaseManager databaseManager) {
        super(databaseManager, Tables.LINKS);
    }

    @Override
    protected ContentValues extractContentValues(LinkMessage linkMessage) {
        ContentValues values = new ContentValues();
        values.put(Columns.Link.ID.name(), linkMessage.id);
        values.put(Columns.Link.CAPTION.name(), linkMessage.caption);
        values.put(Columns.Link.URL.name(), linkMessage.url);
        // The link type is stored as its enum ordinal and read back by indexing
        // LinkTypeEnum.values(), so reordering or inserting constants in that enum changes the
        // meaning of rows already stored.
        values.put(Columns.Link.LINK_TYPE.name(), linkMessage.type.ordinal());
        values.put(Columns.Link.ID_OWNER.name(), linkMessage.ownerId);
        values.put(Columns.Link.DATE_TIME.name(), DateConverter.convertStoredDateTime(linkMessage.date));
        return values;
    }

    @Override
    protected Message.Builder<LinkMessage> extractEntityBuilder(Cursor cursor) {
        // Columns are read by the ordinal of each Columns.Link constant, so that enum's order must
        // match the column order returned by SELECT * on the links table.
        return new LinkMessage.Builder()
                .id(cursor.getString(Columns.Link.ID.ordinal()))
                .caption(cursor.getString(Columns.Link.CAPTION.ordinal()))
                .url(cursor.getString(Columns.Link.URL.ordinal()))
                .type(LinkTypeEnum.values()[cursor.getInt(Columns.Link.LINK_TYPE.ordinal())])
                .ownerId(cursor.getString(Columns.Link.ID_OWNER.ordinal()))
                .date(DateConverter.convertOffsetDateTime(cursor.getString(Columns.Link.DATE_TIME.ordinal())));
    }

    @Override
    protected String whereId() {
        return Columns.Link.ID.name();
    }

    @Override
    protected String[] whereIdArgs(LinkMessage entity) {
        return new String[] {
                entity.id
        };
    }

    public List<LinkMessage> findAllByIds(List<String> ids) {
        List<LinkMessage> linkMessages;
        // An empty id list returns a new empty list without opening a transaction.
        if (ids.size() == 0) {
            linkMessages = new ArrayList<>();
        } else {
            SQLiteDatabase database = databaseManager.getDatabase();
            database.beginTransaction();
            try {
                linkMessages  = new ArrayList<>();
                for (String id : ids) {
                    // An id with no stored row yields null and is skipped, so the result can be
                    // shorter than ids; found links keep the order of ids.
                    LinkMessage message = findOne(id);
                    if (message != null) {
                        linkMessages.add(message);
                    }
                }

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        return linkMessages;
    }
}
