/*
 * Immutable Wire protobuf message holding a task, a user and an optional task label, with a nested
 * Builder that collects the values and checks them in build(). Values pass from the builder to the
 * private constructor, then to the public one, after which setBuilder hands the builder's base
 * state to the message. task and user are REQUIRED, so build() refuses to finish while either is
 * null; the public constructor does no such check. equals and hashCode look only at the three
 * declared fields.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WorkInProgressMessage extends Message {

    public static final String DEFAULT_TASK = "";
    public static final String DEFAULT_USER = "";
    public static final String DEFAULT_TASKLABEL = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String task;
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String user;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String taskLabel;
    public WorkInProgressMessage(String task, String user, String taskLabel) {
        this.task = task;
        this.user = user;
        this.taskLabel = taskLabel;
    }
    private WorkInProgressMessage(Builder builder) {
        this(builder.task, builder.user,
                builder.taskLabel);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof WorkInProgressMessage))
            return false;
        WorkInProgressMessage that = (WorkInProgressMessage) other;
        return equals(task, that.task) &&
                equals(user, that.user) &&
                equals(taskLabel, that.taskLabel);
    }
    @Override
    public int hashCode() {
        // hashCode is the Message base class cache, where 0 means not yet computed, so a message
        // whose fields all hash to 0 (for example all null) recomputes on every call.
        int result = hashCode;
        if (result == 0)
            result = (((task != null ?
                    task.hashCode() : 0)
                    * 37 + (
                    user != null ?
                            user.hashCode() : 0))
                    * 37 + (taskLabel != null ?
                    taskLabel.hashCode() : 0));
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<WorkInProgressMessage> {

        public String task;
        public String user;
        public String taskLabel;
        public Builder() {
        }
        public Builder(WorkInProgressMessage message) {
            super(message);
            if (message == null)
                return;
            this.task = message.task;
            this.user = message.user;
            this.taskLabel = message.taskLabel;
        }
        public Builder task(String task) {
            this.task = task;
            return this;
        }
        public Builder user(String user) {
            this.user = user;
            return this;
        }
        public Builder taskLabel(String taskLabel) {
            this.taskLabel = taskLabel;
            return this;
        }
        @Override
        public WorkInProgressMessage build() {
            // Fails while task or user is null; taskLabel has no REQUIRED label, so it may stay
            // unset.
            checkRequiredFields();
            return new WorkInProgressMessage(this);
        }
    }
}
