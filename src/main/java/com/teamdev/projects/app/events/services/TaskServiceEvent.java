package com.teamdev.projects.app.events.services;

/**
 * Events produced by TaskService
 */
public class TaskServiceEvent {

    /**
     * Types of events
     */
    public enum Type {
        /**
         * TASK_CREATED_SUCCESSFULLY is the only constant, so a switch over Type needs just this
         * one branch.
         */
        TASK_CREATED_SUCCESSFULLY
    }

    /** Type of event */
    public final Type type;

    /** Id of task */
    public final String taskId;

    /**
     * Constructor
     *
     * @param type type of event
     * @param taskId id of task
     */
    public TaskServiceEvent(Type type, String taskId) {
        this.type = type;
        this.taskId = taskId;
    }
}
