/*
 * Stores task messages in the tasks table and keeps three side tables in step with each task: tag
 * pairings, link pairings (with the link rows themselves) and watchers. Writes go through
 * saveTransactional, which inserts or updates the task row and then replaces every relationship
 * row from the message's lists. save and the counter-key deleteAndSaveAll run it inside a database
 * transaction, and the async variants run the same code through an AsyncOperation. Reads rebuild a
 * message from a cursor by column ordinal, then query the side repositories for watchers and
 * links. findAll orders rows by the internal ID column, which saveBeforeFirstItem lowers to put a
 * task first.
 */
package com.teamdev.projects.db.repositories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Columns;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.db.repositories.async.SimpleAsyncMessageRepository;
import com.teamdev.projects.db.util.DateConverter;
import com.teamdev.projects.util.CounterKeyUtil;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.ListType;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayList;
import java.util.List;

public class TaskRepository extends SimpleAsyncMessageRepository<TaskMessage, String> {

    /**
     * Side repositories that own the join and watcher tables; every write path in this class
     * clears and refills them by the task's string ID.
     */
    private final TaskToTagRelationshipRepository taskToTagRelationshipRepository;
    private final WatchersRepository watchersRepository;
    private final LinkRepository linkRepository;
    private final TaskToLinkRelationshipRepository taskToLinkRelationshipRepository;

    public TaskRepository(DatabaseManager databaseManager, TaskToTagRelationshipRepository taskToTagRelationshipRepository, WatchersRepository watchersRepository,
                          LinkRepository linkRepository, TaskToLinkRelationshipRepository taskToLinkRelationshipRepository) {
        super(databaseManager, Tables.TASKS);
        this.taskToTagRelationshipRepository = taskToTagRelationshipRepository;
        this.watchersRepository = watchersRepository;
        this.linkRepository = linkRepository;
        this.taskToLinkRelationshipRepository = taskToLinkRelationshipRepository;
    }

    /**
     * Wraps saveTransactional so the task row and all its relationship rows commit together; if
     * any step throws, endTransaction runs without the success mark and the whole set is rolled
     * back.
     */
    @Override
    public void save(TaskMessage object) {
        SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();
        try {
            saveTransactional(object, database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveTransactional(TaskMessage task, SQLiteDatabase database) {
        final ContentValues cv = extractContentValues(task);
        // With CONFLICT_IGNORE, insertWithOnConflict returns -1 instead of throwing when a
        // constraint rejects the row, which is the case the branch below checks.
        long result = database.insertWithOnConflict(Tables.TASKS.name(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);

        // The task row already exists: update it in place to keep its internal id
        if (result == -1) {
            database.update(Tables.TASKS.name(), cv, Columns.Task.ID_TASK + "=?", new String[]{task.id});
        }

        // Relationships are replaced wholesale: clearing first drops any tag, link or watcher
        // missing from the message, and the loops below recreate exactly the message's lists. An
        // empty list leaves the task with no rows in that table.
        taskToTagRelationshipRepository.removeAllByTaskIdTransactional(task.id, database);
        taskToLinkRelationshipRepository.removeAllByTaskIdTransactional(task.id, database);
        watchersRepository.removeAllByTaskIdTransactional(task.id, database);

        for (String watcher : task.watcherIds) {
            watchersRepository.addTransactional(watcher, task.id, database);
        }

        for (String tag : task.tags) {
            taskToTagRelationshipRepository.addTransactional(task.id, tag, database);
        }

        // The link row itself is written along with its pairing, so extractEntityBuilder can later
        // resolve it through linkRepository.findAllByIds.
        for (LinkMessage link : task.links) {
            linkRepository.saveTransactional(link, database);
            taskToLinkRelationshipRepository.addTransactional(task.id, link.id, database);
        }
    }

    /**
     * Same work as save(TaskMessage), executed through an AsyncOperation that is handed the
     * callback.
     */
    @Override
    public void save(final TaskMessage object, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {
            @Override
            public void process() {
                TaskRepository.this.save(object);
            }
        }.execute();
    }

    /**
     * Inserts the task with an internal ID one below the smallest stored: a minimum of 5 gives 4,
     * and -3 gives -4, so findAll returns it first. Unlike save, it opens no transaction and uses
     * the non-transactional side-repository calls, so a failure part way leaves earlier rows in
     * place. If the insert is ignored, the existing row keeps its old values and ID while its
     * relationship rows are still replaced.
     */
    public void saveBeforeFirstItem(TaskMessage object) {
        final ContentValues cv = extractContentValues(object);
        // An internal id below the current minimum places the task first in id order
        final int internalId = findMinTaskInternalId() - 1;
        cv.put(Columns.Task.ID.name(), internalId);

        databaseManager.getDatabase().insertWithOnConflict(Tables.TASKS.name(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);

        taskToTagRelationshipRepository.removeAllByTaskId(object.id);
        taskToLinkRelationshipRepository.removeAllByTaskId(object.id);
        watchersRepository.removeAllByTaskId(object.id);

        for (String watcher : object.watcherIds) {
            watchersRepository.add(watcher, object.id);
        }

        for (String tag : object.tags) {
            taskToTagRelationshipRepository.add(object.id, tag);
        }

        for (LinkMessage link : object.links) {
            taskToLinkRelationshipRepository.add(object.id, link.id);
        }

        // Here link rows are saved after their pairings, the reverse of the order in
        // saveTransactional.
        for(LinkMessage link : object.links){
            linkRepository.save(link);
        }
    }

    public void saveBeforeFirstItemAsync(final TaskMessage object, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {
            @Override
            public void process() {
                TaskRepository.this.saveBeforeFirstItem(object);
            }
        }.execute();
    }

    /**
     * An aggregate MIN query returns one row even on an empty table, so DEFAULT_VALUE is returned
     * only when the cursor is null or has no row. The cursor is closed in finally on every path.
     */
    private int findMinTaskInternalId() {
        Cursor cursor = null;
        final int DEFAULT_VALUE = 0;

        try {
            final String minIdSql = "SELECT MIN(" + Columns.Task.ID + ") FROM " + Tables.TASKS;
            cursor = databaseManager.getDatabase().rawQuery(minIdSql, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return DEFAULT_VALUE;
    }

    /**
     * Marker for an unused part of a counter key; a container or assignee equal to it adds no
     * filter.
     */
    private final String EMPTY_ARG = "none";

    /**
     * Replaces every stored task in one slice with the given list. Focus always filters; the
     * container filters if it is not EMPTY_ARG, otherwise the assignee does, and the two never
     * combine. For example, focus X, container c1 and assignee u1 give "FOCUS =? AND ID_CONTAINER
     * =?" with args [ordinal of X, c1], and u1 is ignored. FocusEnum.valueOf throws
     * IllegalArgumentException if the focus part names no constant.
     */
    public void deleteAndSaveAll(List<TaskMessage> tasks, String counterKey) {
        final String focusValue = CounterKeyUtil.extractFocus(counterKey);
        final String containerValue = CounterKeyUtil.extractContainer(counterKey);
        final String assigneeValue = CounterKeyUtil.extractEmail(counterKey);
        FocusEnum focus = FocusEnum.valueOf(focusValue);

        StringBuilder whereSQL = new StringBuilder(Columns.Task.FOCUS.name() + " =?");
        List<String> whereArgs = new ArrayList<>();
        // Focus is stored as its ordinal (see extractContentValues), so the argument is the
        // ordinal, not the name.
        whereArgs.add(focus.ordinal() + "");

        if (!containerValue.equals(EMPTY_ARG)) {
            whereSQL.append(" AND ").append(Columns.Task.ID_CONTAINER.name()).append(" =?");
            whereArgs.add(containerValue);
        } else if (!assigneeValue.equals(EMPTY_ARG)) {
            whereSQL.append(" AND ").append(Columns.Task.ID_ASSIGNEE.name()).append(" =?");
            whereArgs.add(assigneeValue);
        }

        SQLiteDatabase database = databaseManager.getDatabase();
        database.beginTransaction();
        try {
            // The delete and the re-saves share one transaction, so a failure in any save also
            // rolls back the delete.
            database.delete(Tables.TASKS.name(),
                    whereSQL.toString(),
                    whereArgs.toArray(new String[whereArgs.size()]));

            for (TaskMessage task : tasks) {
                saveTransactional(task, database);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAndSave(final TaskMessage object) {
        final SQLiteDatabase database = databaseManager.getDatabase();
        deleteAndSaveTransactional(object, database);
    }

    /**
     * Deletes the row by its string ID using whereId and whereIdArgs, then writes it back through
     * save, so the insert in saveTransactional finds no row for that ID and the relationship rows
     * are rebuilt. The given database is used only for the delete; save takes its own handle from
     * databaseManager.
     */
    public void deleteAndSaveTransactional(final TaskMessage object, SQLiteDatabase database) {
        database.delete(Tables.TASKS.name(), whereId() + "=?", whereIdArgs(object));
        save(object);
    }

    public void deleteAndSaveAll(List<TaskMessage> objects) {
        SQLiteDatabase database = databaseManager.getDatabase();
        deleteAndSaveAllTransactional(objects, database);
    }

    public void deleteAndSaveAllTransactional(List<TaskMessage> objects, SQLiteDatabase database) {
        for (TaskMessage object : objects) {
            deleteAndSaveTransactional(object, database);
        }
    }

    /**
     * Async counterpart of the counter-key deleteAndSaveAll that reads a CounterKey object instead
     * of parsing a string. The same focus filter, followed by container or else assignee, selects
     * the rows to delete, and then each object goes through deleteAndSaveTransactional. The
     * transactions that save opens nest inside this outer one, which Android commits only when the
     * outer block is marked successful.
     */
    public void deleteAndSaveAllAsync(final List<TaskMessage> objects, final CounterKey counterKey, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {
            @Override
            public void process() {
                String containerId = counterKey.getContainer();
                String assigneeId = counterKey.getUser();
                FocusEnum focus = counterKey.getFocus();

                StringBuilder whereSQL = new StringBuilder(Columns.Task.FOCUS.name() + " =?");
                List<String> whereArgs = new ArrayList<>();
                whereArgs.add(String.valueOf(focus.ordinal()));

                if (!containerId.equals(EMPTY_ARG)) {
                    whereSQL.append(" AND ").append(Columns.Task.ID_CONTAINER.name()).append(" =?");
                    whereArgs.add(containerId);
                } else if (!assigneeId.equals(EMPTY_ARG)) {
                    whereSQL.append(" AND ").append(Columns.Task.ID_ASSIGNEE.name()).append(" =?");
                    whereArgs.add(assigneeId);
                }

                SQLiteDatabase database = databaseManager.getDatabase();
                database.beginTransaction();
                try {
                    String[] args = new String[whereArgs.size()];
                    // toArray() without an argument returns Object[], so the elements are copied
                    // into a String[] for delete.
                    System.arraycopy(whereArgs.toArray(), 0, args, 0, args.length);
                    database.delete(Tables.TASKS.name(),
                            whereSQL.toString(),
                            args);
                    deleteAndSaveAllTransactional(objects, database);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }.execute();
    }

    /**
     * A null builder from the superclass is passed through. Otherwise tags and watcher IDs are
     * loaded from their relationship tables using the builder's id.
     */
    @Nullable
    @Override
    public Message.Builder<TaskMessage> findOneBuilder(String id) {
        Log.d(TaskRepository.class.getSimpleName(), "Task Requested : " + id);
        TaskMessage.Builder builder = (TaskMessage.Builder) super.findOneBuilder(id);
        if (builder == null) {
            return null;
        }

        builder.tags(taskToTagRelationshipRepository.findAllTagsByTaskId(builder.id));
        builder.watcherIds(watchersRepository.findAllWatchersByTaskId(builder.id));

        return builder;
    }

    /**
     * Deletes the task row, then its tag, link and watcher pairings, each as a separate statement
     * with no enclosing transaction; link rows stay in the link table.
     */
    @Override
    public void remove(String id) {
        super.remove(id);
        taskToTagRelationshipRepository.removeAllByTaskId(id);
        taskToLinkRelationshipRepository.removeAllByTaskId(id);
        watchersRepository.removeAllByTaskId(id);
    }

    /**
     * Every filter is optional: a null focus, or a null, empty or EMPTY_ARG container or assignee,
     * adds nothing, and unlike deleteAndSaveAll the container and assignee may both apply. The
     * size check puts AND only between clauses: a null focus with container c1 and assignee u1
     * gives a container clause, one AND, then an assignee clause. With no filter, the empty
     * selection returns every task.
     */
    public List<TaskMessage> findAll(FocusEnum focus, String containerId, String assigneeId) {
        StringBuilder whereSQL = new StringBuilder();
        List<String> whereArgs = new ArrayList<>();

        if (focus != null) {
            whereArgs.add(focus.ordinal() + "");
            whereSQL.append(Columns.Task.FOCUS.name()).append("=?");
        }

        if (containerId != null && !containerId.isEmpty() && !containerId.equals(EMPTY_ARG)) {
            if (whereArgs.size() > 0) {
                whereSQL.append(" AND ");
            }
            whereSQL.append(Columns.Task.ID_CONTAINER).append("=?");
            whereArgs.add(containerId);
        }

        if (assigneeId != null && !assigneeId.isEmpty() && !assigneeId.equals(EMPTY_ARG)) {
            if (whereArgs.size() > 0) {
                whereSQL.append(" AND ");
            }
            whereSQL.append(Columns.Task.ID_ASSIGNEE).append("=?");
            whereArgs.add(assigneeId);
        }

        String[] whereArgsArray = whereArgs.toArray(new String[whereArgs.size()]);
        String whereString = whereSQL.toString();
        Cursor cursor = null;
        List<TaskMessage> tasks = null;

        try {
            // A null column list selects every column, which extractEntityBuilder needs because it
            // reads by ordinal; rows come back ordered by the internal ID.
            cursor = databaseManager.getDatabase().query(Tables.TASKS.name(), null, whereString, whereArgsArray, null, null, Columns.Task.ID.name());
            tasks = new ArrayList<>();

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        Message.Builder<TaskMessage> taskBuilder = extractEntityBuilder(cursor);
                        TaskMessage task = taskBuilder.build();
                        tasks.add(task);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Enums go in as ordinals, so reordering FocusEnum, State.StateEnum or ListTypeEnum constants
     * would change what stored rows mean; dates pass through DateConverter. The internal ID column
     * is not set here, so the update in saveTransactional leaves an existing row's ID alone. Tags,
     * watchers and links go to the side tables instead.
     */
    @Override
    protected ContentValues extractContentValues(TaskMessage object) {
        final ContentValues values = new ContentValues();
        values.put(Columns.Task.ID_TASK.name(), object.id);
        values.put(Columns.Task.NAME.name(), object.name);
        values.put(Columns.Task.ID_CONTAINER.name(), object.containerId);
        values.put(Columns.Task.FOCUS.name(), object.focus.ordinal());
        values.put(Columns.Task.STATE.name(), object.state.ordinal());
        values.put(Columns.Task.ID_OWNER.name(), object.ownerId);
        values.put(Columns.Task.LIST_TYPE.name(), object.listType.ordinal());
        values.put(Columns.Task.CREATION_DATE.name(), DateConverter.convertStoredDate(object.creationDate));
        values.put(Columns.Task.VERSION.name(), object.version);
        values.put(Columns.Task.NOTES.name(), object.notes);
        values.put(Columns.Task.ID_ASSIGNEE.name(), object.assigneeId);
        values.put(Columns.Task.ESTIMATE.name(), object.estimate);
        values.put(Columns.Task.DUE_DATE.name(), DateConverter.convertStoredDate(object.dueDate));
        values.put(Columns.Task.SCHEDULED_ON_DATE.name(), DateConverter.convertStoredDate(object.scheduledOn));
        values.put(Columns.Task.LOGGED_WORK.name(), object.loggedWork);
        values.put(Columns.Task.MOVED_TO_COMPLETED.name(), object.movedToCompleted);
        values.put(Columns.Task.COMMENTS_COUNT.name(), object.commentsCount);
        values.put(Columns.Task.COMPLETION_DATE.name(), DateConverter.convertStoredDate(object.completionDate));
        values.put(Columns.Task.DELETION_DATE.name(), DateConverter.convertStoredDate(object.deletionDate));
        values.put(Columns.Task.WORK_STARTED.name(), object.workStarted);

        return values;
    }

    /**
     * Reads each column at the ordinal of its Columns.Task constant, so that enum's order must
     * match the table's column order. Stored ordinals index straight into values(), and an
     * out-of-range number throws ArrayIndexOutOfBoundsException. Each row also queries watchers
     * and, through the task-link pairings, the link rows; tags are added only in findOneBuilder.
     */
    @Override
    protected Message.Builder<TaskMessage> extractEntityBuilder(Cursor cursor) {
        String id = cursor.getString(Columns.Task.ID_TASK.ordinal());

        TaskMessage.Builder builder = new TaskMessage.Builder()
                .id(id)
                .name(cursor.getString(Columns.Task.NAME.ordinal()))
                .containerId(cursor.getString(Columns.Task.ID_CONTAINER.ordinal()))
                .focus(FocusEnum.values()[cursor.getInt(Columns.Task.FOCUS.ordinal())])
                .state(State.StateEnum.values()[cursor.getInt(Columns.Task.STATE.ordinal())])
                .ownerId(cursor.getString(Columns.Task.ID_OWNER.ordinal()))
                .listType(ListType.ListTypeEnum.values()[cursor.getInt(Columns.Task.LIST_TYPE.ordinal())])
                .creationDate(DateConverter.convertOffsetDate(cursor.getString(Columns.Task.CREATION_DATE.ordinal())))
                .version(cursor.getLong(Columns.Task.VERSION.ordinal()))
                .notes(cursor.getString(Columns.Task.NOTES.ordinal()))
                .assigneeId(cursor.getString(Columns.Task.ID_ASSIGNEE.ordinal()))
                .estimate(cursor.getLong(Columns.Task.ESTIMATE.ordinal()))
                .dueDate(DateConverter.convertOffsetDate(cursor.getString(Columns.Task.DUE_DATE.ordinal())))
                .scheduledOn(DateConverter.convertOffsetDate(cursor.getString(Columns.Task.SCHEDULED_ON_DATE.ordinal())))
                .loggedWork(cursor.getLong(Columns.Task.LOGGED_WORK.ordinal()))
                .movedToCompleted(cursor.getInt(Columns.Task.MOVED_TO_COMPLETED.ordinal()) > 0)
                .watcherIds(watchersRepository.findAllWatchersByTaskId(id))
                .commentsCount(cursor.getLong(Columns.Task.COMMENTS_COUNT.ordinal()))
                .completionDate(DateConverter.convertOffsetDate(cursor.getString(Columns.Task.COMPLETION_DATE.ordinal())))
                .deletionDate(DateConverter.convertOffsetDate(cursor.getString(Columns.Task.DELETION_DATE.ordinal())))
                .workStarted(cursor.getInt(Columns.Task.WORK_STARTED.ordinal()) != 0)
                .links(linkRepository.findAllByIds(taskToLinkRelationshipRepository.findAllLinksByTaskId(id)));

        return builder;
    }

    /**
     * Names the column that holds the task's string ID; deleteAndSaveTransactional pairs it with
     * whereIdArgs in its delete.
     */
    @Override
    protected String whereId() {
        return Columns.Task.ID_TASK.name();
    }

    @Override
    protected String[] whereIdArgs(TaskMessage object) {
        return new String[]{object.id};
    }
}
