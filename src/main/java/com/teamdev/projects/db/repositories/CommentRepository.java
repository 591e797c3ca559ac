/*
 * Maps comment messages to rows of the task comments table and back. DateConverter converts
 * timestamps to and from their stored string form. The superclass's generic operations rely on
 * whereId and whereIdArgs, and this class adds deletion and lookup of all comments of one task.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.util.DateConverter;
import com.teamdev.projects.wire.api.CommentMessage;

import java.util.ArrayList;
import java.util.List;

public class CommentRepository
        extends SimpleMessageRepository<CommentMessage, String> {

    public CommentRepository(DatabaseManager databaseManager) {
        super(databaseManager, Tables.TASK_COMMENTS);
    }

    @Override
    protected ContentValues extractContentValues(CommentMessage object) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.TaskComment.ID.name(), object.id);
        cv.put(Columns.TaskComment.ID_TASK.name(), object.taskId);
        cv.put(Columns.TaskComment.ID_AUTHOR.name(), object.author);
        cv.put(Columns.TaskComment.BODY.name(), object.body);
        // The timestamp is stored in converted form and read back with getString, so
        // convertOffsetDateTime must accept what convertStoredDateTime produces.
        cv.put(Columns.TaskComment.TIMESTAMP.name(),
                DateConverter.convertStoredDateTime(object.timestamp));
        return cv;
    }

    @Override
    protected Message.Builder<CommentMessage> extractEntityBuilder(Cursor cursor) {
        // Columns are read by ordinal, so the TaskComment enum order must match the table, and
        // callers must select every column, as findAllByTaskId does with SELECT *.
        return new CommentMessage.Builder()
                .id(cursor.getString(Columns.TaskComment.ID.ordinal()))
                .taskId(cursor.getString(Columns.TaskComment.ID_TASK.ordinal()))
                .author(cursor.getString(Columns.TaskComment.ID_AUTHOR.ordinal()))
                .body(cursor.getString(Columns.TaskComment.BODY.ordinal()))
                .timestamp(DateConverter.convertOffsetDateTime(cursor.getString(Columns.TaskComment.TIMESTAMP.ordinal())));
    }

    @Override
    protected String whereId() {
        // whereId and whereIdArgs must name the same key: the ID column and the comment's id.
        return Columns.TaskComment.ID.name();
    }

    @Override
    protected String[] whereIdArgs(CommentMessage object) {
        return new String[]{object.id};
    }

    public void removeAllByTaskId(String taskId) {
        // Removes every comment of the task in one statement; a task without comments deletes
        // nothing.
        databaseManager.getDatabase()
                .delete(Tables.TASK_COMMENTS.name(),
                        Columns.TaskComment.ID_TASK.name() + "=?",
                        new String[]{taskId});
    }

    public List<CommentMessage> findAllByTaskId(String taskId) {
        Cursor cursor =
                databaseManager.getDatabase()
                        .rawQuery("SELECT * FROM " + Tables.TASK_COMMENTS
                                        + " WHERE " + Columns.TaskComment.ID_TASK
                                        + "=?",
                                new String[]{taskId});

        List<CommentMessage> comments = new ArrayList<>();

        // Yields an empty list when the task has no comments.
        if (cursor.moveToFirst()) {
            do {
                comments.add(extractEntityBuilder(cursor).build());
            } while (cursor.moveToNext());
        }

        cursor.close();

        return comments;
    }
}
