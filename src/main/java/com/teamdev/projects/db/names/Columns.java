/*
 * Column names for each table, as enum constants. Queries.Create concatenates them into CREATE
 * TABLE statements, and an enum's implicit toString returns the constant's name, so
 * Columns.Task.ID_TASK becomes the SQL column ID_TASK. Renaming or removing a constant therefore
 * changes the generated schema. Column order comes from the statements, not from the order of
 * constants here.
 */
package com.teamdev.projects.db.names;

public interface Columns {

    enum OffsetDate {
        ID, DATE, OFFSET
    }

    enum OffsetDateTime {
        ID, DATETIME, OFFSET
    }

    /**
     * Used by PENDING_TASK_IDS, whose only column is ID.
     */
    enum SingleFieldTable {
        ID
    }

    enum User {
        ID, GIVEN_NAME, FAMILY_NAME, EMAIL, GOOGLE_USER_ID, PHOTO_HREF, EXTERNAL
    }

    enum Tag {
        ID, VERSION, MIGRATED, NAME, PARENT, CONTAINER_TYPE, CONTAINER_VALUE
    }

    /**
     * Used by GROUPS2: ID_GROUP is the key, BLOB holds binary data and SEARCH is required text.
     */
    enum Groups {
        ID_GROUP, BLOB, SEARCH
    }

    enum Link {
        ID, CAPTION, URL, LINK_TYPE, ID_OWNER, DATE_TIME;
    }

    enum Task {
        ID, ID_TASK, NAME, ID_CONTAINER, FOCUS, STATE, ID_OWNER, LIST_TYPE, CREATION_DATE,
        VERSION, NOTES, ID_ASSIGNEE, ESTIMATE, DUE_DATE, SCHEDULED_ON_DATE, LOGGED_WORK,
        WATCHER_IDS, MOVED_TO_COMPLETED, COMMENTS_COUNT, COMPLETION_DATE, DELETION_DATE,
        WORK_STARTED
    }

    enum TaskComment {
        ID, ID_TASK, ID_AUTHOR, BODY, TIMESTAMP,
    }

    enum TaskToLinkRelationship {
        ID_TASK, ID_LINK
    }

    enum TaskCounter {
        ID, KEY, ID_TASK, TYPE;
    }

    enum TaskToTagRelationship {
        ID_TASK, ID_TAG
    }

    enum Watchers {
        ID_WATCHER, ID_TASK
    }

    enum BlobCommands {
        ID_COMMAND, BLOB, TIMESTAMP, SUCCEEDED, ID_TYPE, TEXT_PARAM
    }

    enum RecentActivity {
        ID, ID_EVENT, ID_TASK, ID_USER, TIMESTAMP, TYPE, TEXT1, TEXT2, TEXT3, NUM1, NUM2
    }

    enum WorkInProgress {
        ID_USER, ID_TASK, TASK_LABEL
    }

    enum Contact {
        ID
    }

    enum CoOwner {
        ID, ID_CONTAINER, ID_USER
    }

    /**
     * In the statement PERSISTENCE_ID is the primary key, while ID is a separate required text
     * column without a uniqueness constraint, so two rows may share ID.
     */
    enum Project {
        PERSISTENCE_ID, VERSION, MIGRATED, ID_OWNER, DESCRIPTION, TIME_ZONE, DRIVE_FOLDER,
        DELETED, ARCHIVED, ID, ID_AREA, SHORT_NAME, FULL_NAME
    }

    enum Area {
        PERSISTENCE_ID, VERSION, MIGRATED, ID_OWNER, DESCRIPTION, TIME_ZONE, DRIVE_FOLDER,
        DELETED, ARCHIVED, ID_AREA, NAME
    }

    enum SharingGroup {
        ID, ID_CONTAINER, ID_GOOGLE_GROUP
    }

    enum SharingUser {
        ID, ID_CONTAINER, ID_USER
    }

    enum DriveFolderPermission {
        ID, ID_CONTAINER, PERMISSION_NAME, PERMISSION_VALUE
    }
}
