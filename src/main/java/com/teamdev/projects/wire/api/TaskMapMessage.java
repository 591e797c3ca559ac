/*
 * Wire message that models a task map as a repeated list of TaskPairMessage entries; it fills the
 * required tasks field of TaskListPortionMessage. With no required fields, build() skips
 * checkRequiredFields, and equality and the lazily cached hash depend only on the entries list.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TaskMapMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = TaskPairMessage.class)
    public final List<TaskPairMessage> entries;
    public static final List<TaskPairMessage> DEFAULT_ENTRIES = Collections.emptyList();

    public TaskMapMessage(List<TaskPairMessage> entries) {
        this.entries = immutableCopyOf(entries);
    }

    private TaskMapMessage(TaskMapMessage.Builder builder) {
        this(builder.entries);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskMapMessage)) return false;
        return equals(entries, ((TaskMapMessage) o).entries);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null entries contribute 1, and an empty list also hashes to 1. A computed value of 0
            // would be recalculated each time, because 0 means "not yet cached".
            result = entries != null ? entries.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskMapMessage> {

        public List<TaskPairMessage> entries;

        public Builder() {
        }

        public Builder(TaskMapMessage message) {
            super(message);
            if (message == null) return;
            this.entries = TaskMapMessage.copyOf(message.entries);
        }

        public Builder entries(List<TaskPairMessage> entries) {
            // checkForNulls screens the list for null elements before the builder stores it.
            this.entries = checkForNulls(entries);
            return this;
        }

        @Override
        public TaskMapMessage build() {
            return new TaskMapMessage(this);
        }
    }
}
