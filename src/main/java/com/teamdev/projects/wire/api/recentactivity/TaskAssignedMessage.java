/*
 * Immutable protocol buffer message, built on the Wire library, that carries one required string,
 * assignee. Instances come from the public constructor or from Builder, whose build checks the
 * required field before calling the private constructor. Equality and the cached hash depend only
 * on assignee.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskAssignedMessage extends Message {

    public static final String DEFAULT_ASSIGNEE = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String assignee;

    /**
     * Stores the value without the required check, so a null assignee is accepted here but not
     * through build.
     */
    public TaskAssignedMessage(String assignee) {
        this.assignee = assignee;
    }

    private TaskAssignedMessage(Builder builder) {
        this(builder.assignee);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskAssignedMessage)) return false;
        return equals(assignee, ((TaskAssignedMessage) o).assignee);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is cached in the inherited field, where 0 means not yet computed, so a null
        // assignee is rehashed on every call.
        return result != 0 ? result : (hashCode = assignee != null ? assignee.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<TaskAssignedMessage> {

        public String assignee;

        public Builder() {
        }

        public Builder(TaskAssignedMessage message) {
            super(message);
            if (message == null) return;
            this.assignee = message.assignee;
        }

        public Builder assignee(String assignee) {
            this.assignee = assignee;
            return this;
        }

        @Override
        public TaskAssignedMessage build() {
            checkRequiredFields();
            return new TaskAssignedMessage(this);
        }
    }
}
