/*
 * Holds CREATE TABLE statements as string constants built from Tables and Columns enum constants,
 * whose names become the SQL identifiers. For example, Tables.AREAS plus Columns.Area.NAME produce
 * "CREATE TABLE AREAS(... NAME TEXT NOT NULL);". The declared types follow SQLite's affinity rules
 * rather than a fixed type set: INT64 contains "INT" and so gets INTEGER affinity, while BOOL
 * matches none of the keywords and gets NUMERIC affinity.
 */
package com.teamdev.projects.db.names;

public interface Queries {
    /**
     * Each constant is one complete statement ending in a semicolon, and its column list fixes the
     * column order of that table.
     */
    interface Create {
        /**
         * PERSISTENCE_ID is the text primary key; ID_AREA and NAME are separate required columns.
         * Inserting a row without ID_OWNER, ID_AREA or NAME fails the NOT NULL constraint.
         */
        String AREAS = "CREATE TABLE " + Tables.AREAS +
                "(" + Columns.Area.PERSISTENCE_ID + " TEXT NOT NULL PRIMARY KEY UNIQUE, " +
                Columns.Area.VERSION + " INT64, " +
                Columns.Area.MIGRATED + " BOOL, " +
                Columns.Area.ID_OWNER + " TEXT NOT NULL, " +
                Columns.Area.DESCRIPTION + " TEXT, " +
                Columns.Area.TIME_ZONE + " INTEGER, " +
                Columns.Area.DRIVE_FOLDER + " TEXT, " +
                Columns.Area.DELETED + " BOOL, " +
                Columns.Area.ARCHIVED + " BOOL, " +
                Columns.Area.ID_AREA + " TEXT NOT NULL, " +
                Columns.Area.NAME + " TEXT NOT NULL);";

        /**
         * Same layout as AREAS but with ID, SHORT_NAME and FULL_NAME; ID_AREA has no NOT NULL, so
         * a project can be stored with no area.
         */
        String PROJECTS = "CREATE TABLE " + Tables.PROJECTS +
                "(" + Columns.Project.PERSISTENCE_ID + " TEXT NOT NULL PRIMARY KEY UNIQUE, " +
                Columns.Project.VERSION + " INT64, " +
                Columns.Project.MIGRATED + " BOOL, " +
                Columns.Project.ID_OWNER + " TEXT NOT NULL, " +
                Columns.Project.DESCRIPTION + " TEXT, " +
                Columns.Project.TIME_ZONE + " INTEGER, " +
                Columns.Project.DRIVE_FOLDER + " TEXT, " +
                Columns.Project.DELETED + " BOOL, " +
                Columns.Project.ARCHIVED + " BOOL, " +
                Columns.Project.ID + " TEXT NOT NULL, " +
                Columns.Project.ID_AREA + " TEXT, " +
                Columns.Project.SHORT_NAME + " TEXT NOT NULL, " +
                Columns.Project.FULL_NAME + " TEXT NOT NULL);";

        /**
         * Both CONTAINER_TYPE (integer) and CONTAINER_VALUE (text) are required, so every tag row
         * names a container. PARENT may be null.
         */
        String TAGS = "CREATE TABLE " + Tables.TAGS +
                "(" + Columns.Tag.ID + " TEXT PRIMARY KEY, " +
                Columns.Tag.VERSION + " INT64, " +
                Columns.Tag.MIGRATED + " BOOL, " +
                Columns.Tag.NAME + " TEXT NOT NULL, " +
                Columns.Tag.PARENT + " TEXT, " +
                Columns.Tag.CONTAINER_TYPE + " INTEGER NOT NULL, " +
                Columns.Tag.CONTAINER_VALUE + " TEXT NOT NULL);";

        /**
         * An INTEGER PRIMARY KEY column is an alias for SQLite's rowid. AUTOINCREMENT makes new
         * ids larger than any id used before, even after deletes, by tracking the maximum in
         * sqlite_sequence.
         */
        String SHARING_GROUPS = "CREATE TABLE " + Tables.SHARING_GROUPS +
                "(" + Columns.SharingGroup.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.SharingGroup.ID_CONTAINER + " TEXT NOT NULL, " +
                Columns.SharingGroup.ID_GOOGLE_GROUP + " TEXT NOT NULL);";

        /**
         * Only the surrogate ID is unique, so the same container and user pair can be inserted
         * more than once.
         */
        String SHARING_USERS = "CREATE TABLE " + Tables.SHARING_USERS +
                "(" + Columns.SharingUser.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.SharingUser.ID_CONTAINER + " TEXT NOT NULL, " +
                Columns.SharingUser.ID_USER + " TEXT NOT NULL);";

        String DRIVE_FOLDER_PERMISSIONS = "CREATE TABLE " + Tables.DRIVE_FOLDER_PERMISSIONS +
                "(" + Columns.DriveFolderPermission.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.DriveFolderPermission.ID_CONTAINER + " TEXT NOT NULL, " +

                Columns.DriveFolderPermission.PERMISSION_NAME + " TEXT NOT NULL, " +
                Columns.DriveFolderPermission.PERMISSION_VALUE + " TEXT NOT NULL);";

        /**
         * EXTERNAL is required and has NUMERIC affinity, so boolean values end up stored as
         * numbers. GOOGLE_USER_ID and PHOTO_HREF may be null.
         */
        String USERS = "CREATE TABLE " + Tables.USERS +
                "(" + Columns.User.ID + " TEXT NOT NULL PRIMARY KEY UNIQUE, " +
                Columns.User.GIVEN_NAME + " TEXT NOT NULL, " +
                Columns.User.FAMILY_NAME + " TEXT NOT NULL, " +
                Columns.User.EMAIL + " TEXT NOT NULL, " +
                Columns.User.GOOGLE_USER_ID + " TEXT, " +
                Columns.User.PHOTO_HREF + " TEXT, " +
                Columns.User.EXTERNAL + " BOOL NOT NULL);";

        /**
         * Stores a date as text alongside a required integer offset, keyed by an auto-incremented
         * id.
         */
        String OFFSET_DATE = "CREATE TABLE " + Tables.OFFSET_DATE +
                "(" + Columns.OffsetDate.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.OffsetDate.DATE + " TEXT NOT NULL, " +
                Columns.OffsetDate.OFFSET + " INTEGER NOT NULL); ";

        String OFFSET_DATE_TIME = "CREATE TABLE " + Tables.OFFSET_DATE_TIME +
                "(" + Columns.OffsetDateTime.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.OffsetDateTime.DATETIME + " TEXT NOT NULL, " +
                Columns.OffsetDateTime.OFFSET + " INTEGER NOT NULL); ";

        /**
         * LINK_TYPE is an integer, and DATE_TIME is stored as required text rather than as a
         * number.
         */
        String LINKS = "CREATE TABLE " + Tables.LINKS +
                "(" + Columns.Link.ID + " TEXT NOT NULL PRIMARY KEY UNIQUE, " +
                Columns.Link.CAPTION + " TEXT NOT NULL, " +
                Columns.Link.URL + " TEXT NOT NULL, " +
                Columns.Link.LINK_TYPE + " INTEGER NOT NULL, " +
                Columns.Link.ID_OWNER + " TEXT NOT NULL, " +
                Columns.Link.DATE_TIME + " TEXT NOT NULL);";

        /**
         * ID is an auto-incremented surrogate key, while ID_TASK is UNIQUE NOT NULL, so a second
         * insert with the same ID_TASK fails with a constraint violation. Among the columns after
         * CREATION_DATE, only WORK_STARTED is required.
         */
        String TASKS = "CREATE TABLE " + Tables.TASKS +
                "(" + Columns.Task.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.Task.ID_TASK + " TEXT UNIQUE NOT NULL, " +
                Columns.Task.NAME + " TEXT NOT NULL, " +
                Columns.Task.ID_CONTAINER + " TEXT NOT NULL, " +
                Columns.Task.FOCUS + " INTEGER NOT NULL, " +
                Columns.Task.STATE + " INTEGER NOT NULL, " +
                Columns.Task.ID_OWNER + " TEXT NOT NULL, " +
                Columns.Task.LIST_TYPE + " INTEGER NOT NULL, " +
                Columns.Task.CREATION_DATE + " TEXT NOT NULL, " +
                Columns.Task.VERSION + " INT64, " +
                Columns.Task.NOTES + " TEXT, " +
                Columns.Task.ID_ASSIGNEE + " TEXT, " +
                Columns.Task.ESTIMATE + " INT64, " +
                Columns.Task.DUE_DATE + " TEXT, " +
                Columns.Task.SCHEDULED_ON_DATE + " TEXT, " +
                Columns.Task.LOGGED_WORK + " INT64, " +
                Columns.Task.WATCHER_IDS + " TEXT, " +
                Columns.Task.MOVED_TO_COMPLETED + " BOOL, " +
                Columns.Task.COMMENTS_COUNT + " INT64, " +
                Columns.Task.COMPLETION_DATE + " TEXT, " +
                Columns.Task.DELETION_DATE + " TEXT, " +
                Columns.Task.WORK_STARTED + " INTEGER NOT NULL);";

        /**
         * The comment id is a text primary key; TIMESTAMP is optional text.
         */
        String TASK_COMMENTS = "CREATE TABLE " + Tables.TASK_COMMENTS +
                "(" + Columns.TaskComment.ID + " TEXT NOT NULL PRIMARY KEY, " +
                Columns.TaskComment.ID_TASK + " TEXT NOT NULL, " +
                Columns.TaskComment.ID_AUTHOR + " TEXT NOT NULL, " +
                Columns.TaskComment.BODY + " TEXT NOT NULL, " +
                Columns.TaskComment.TIMESTAMP + " TEXT);";

        /**
         * There is no key or uniqueness constraint, so the same task and link pair can be stored
         * more than once.
         */
        String TASK_TO_LINK_RELATIONSHIP = "CREATE TABLE " + Tables.TASK_TO_LINK_RELATIONSHIP +
                "(" + Columns.TaskToLinkRelationship.ID_TASK + " TEXT NOT NULL, " +
                Columns.TaskToLinkRelationship.ID_LINK + " TEXT NOT NULL);";

        /**
         * TYPE is the only nullable column; KEY and ID_TASK are required text.
         */
        String TASK_COUNTERS = "CREATE TABLE " + Tables.TASK_COUNTERS +
                "(" + Columns.TaskCounter.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                Columns.TaskCounter.KEY + " TEXT NOT NULL, " +
                Columns.TaskCounter.ID_TASK + " TEXT NOT NULL, " +
                Columns.TaskCounter.TYPE + " INTEGER);";

        String CONTACTS = "CREATE TABLE " + Tables.CONTACTS +
                "(" + Columns.Contact.ID + " TEXT NOT NULL PRIMARY KEY UNIQUE);";

        String TASK_TO_TAG_RELATIONSHIP = "CREATE TABLE " + Tables.TASK_TO_TAG_RELATIONSHIP +
                "(" + Columns.TaskToTagRelationship.ID_TASK + " TEXT NOT NULL, " +
                Columns.TaskToTagRelationship.ID_TAG + " TEXT NOT NULL);";

        String WATCHERS = "CREATE TABLE " + Tables.WATCHERS +
                "(" + Columns.Watchers.ID_WATCHER + " TEXT NOT NULL, " +
                Columns.Watchers.ID_TASK + " TEXT NOT NULL);";

        /**
         * TIMESTAMP here is a required INT64, unlike the text timestamp in TASK_COMMENTS, and
         * TEXT_PARAM is optional.
         */
        String BLOB_COMMANDS = "CREATE TABLE " + Tables.BLOB_COMMANDS +
                "(" + Columns.BlobCommands.ID_COMMAND + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.BlobCommands.BLOB + " BLOB NOT NULL, " +
                Columns.BlobCommands.TIMESTAMP + " INT64 NOT NULL, " +
                Columns.BlobCommands.SUCCEEDED + " BOOL NOT NULL, " +
                Columns.BlobCommands.ID_TYPE + " INTEGER NOT NULL, " +
                Columns.BlobCommands.TEXT_PARAM + " TEXT);";

        /**
         * TEXT1 to TEXT3 and NUM1 and NUM2 are optional generic slots.
         */
        String RECENT_ACTIVITY = "CREATE TABLE " + Tables.RECENT_ACTIVITY +
                "(" + Columns.RecentActivity.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.RecentActivity.ID_EVENT + " TEXT NOT NULL, " +
                Columns.RecentActivity.ID_TASK + " TEXT NOT NULL, " +
                Columns.RecentActivity.ID_USER + " TEXT NOT NULL, " +
                Columns.RecentActivity.TIMESTAMP + " INT64 NOT NULL, " +
                Columns.RecentActivity.TYPE + " INTEGER NOT NULL, " +
                Columns.RecentActivity.TEXT1 + " TEXT, " +
                Columns.RecentActivity.TEXT2 + " TEXT, " +
                Columns.RecentActivity.TEXT3 + " TEXT, " +
                Columns.RecentActivity.NUM1 + " INT64, " +
                Columns.RecentActivity.NUM2 + " INT64);";

        /**
         * Both ID_USER and ID_TASK are UNIQUE, so the table holds at most one row per user and at
         * most one row per task.
         */
        String WORK_IN_PROGRESS = "CREATE TABLE " + Tables.WORK_IN_PROGRESS +
                "(" + Columns.WorkInProgress.ID_USER + " TEXT NOT NULL UNIQUE, " +
                Columns.WorkInProgress.ID_TASK + " TEXT NOT NULL UNIQUE, " +
                Columns.WorkInProgress.TASK_LABEL + " TEXT);";

        String GROUPS2 = "CREATE TABLE " + Tables.GROUPS2 +
                "(" + Columns.Groups.ID_GROUP + " TEXT PRIMARY KEY NOT NULL UNIQUE, " +
                Columns.Groups.BLOB + " BLOB NOT NULL, " +
                Columns.Groups.SEARCH + " TEXT NOT NULL);";

        String CO_OWNERS = "CREATE TABLE " + Tables.CO_OWNERS +
                "(" + Columns.CoOwner.ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                Columns.CoOwner.ID_CONTAINER + " TEXT NOT NULL, " +
                Columns.CoOwner.ID_USER + " TEXT NOT NULL);";

        /**
         * A single text key column; inserting an id already present fails on the uniqueness
         * constraint.
         */
        String PENDING_TASK_IDS = "CREATE TABLE " + Tables.PENDING_TASK_IDS +
                "(" + Columns.SingleFieldTable.ID + " TEXT PRIMARY KEY UNIQUE);";
    }
}
