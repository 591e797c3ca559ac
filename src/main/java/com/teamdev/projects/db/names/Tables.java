/*
 * Table names as enum constants. Queries.Create concatenates them into its statements, so each
 * constant's name becomes an SQL table name and renaming one renames that table.
 */
package com.teamdev.projects.db.names;

public enum Tables {
    AREAS,
    PROJECTS,
    TAGS,
    SHARING_GROUPS,
    SHARING_USERS,
    DRIVE_FOLDER_PERMISSIONS,
    USERS,
    GOOGLE_GROUPS,
    GOOGLE_GROUP_MEMBERS,
    OFFSET_DATE,
    OFFSET_DATE_TIME,
    LINKS,
    TASKS,
    TASK_COMMENTS,
    TASK_TO_LINK_RELATIONSHIP,
    TASK_COUNTERS,
    CONTACTS,
    TASK_TO_TAG_RELATIONSHIP,
    WATCHERS,
    BLOB_COMMANDS,
    RECENT_ACTIVITY,
    WORK_IN_PROGRESS,
    GROUPS2,
    CO_OWNERS,
    PENDING_TASK_IDS,
}
