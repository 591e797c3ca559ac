package com.teamdev.projects.app.events.task;

/**
 * Bus event send when notes of a task changed
 */
public class TaskNotesChangedEvent {
    private final String taskId;
    private final String newNotes;

    /**
     * The second argument is stored as the new notes and returned by getNewNotes().
     */
    public TaskNotesChangedEvent(String taskId, String newName) {
        this.taskId = taskId;
        this.newNotes = newName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getNewNotes() {
        return newNotes;
    }
}
