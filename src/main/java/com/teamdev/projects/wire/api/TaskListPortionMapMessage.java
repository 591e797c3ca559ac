/*
 * Wire message that represents a map of task list portions as a repeated list of
 * TaskListPortionPairMessage, each binding a string key to one portion. It has no required fields,
 * so build() goes straight to the private constructor. Equality and the cached hash rest only on
 * the pairs list.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TaskListPortionMapMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = TaskListPortionPairMessage.class)
    public final List<TaskListPortionPairMessage> pairs;
    public static final List<TaskListPortionPairMessage> DEFAULT_PAIRS = Collections.emptyList();

    public TaskListPortionMapMessage(List<TaskListPortionPairMessage> pairs) {
        // Nothing here checks that keys are unique across pairs; duplicate keys stay in order as
        // separate entries.
        this.pairs = immutableCopyOf(pairs);
    }

    private TaskListPortionMapMessage(TaskListPortionMapMessage.Builder builder) {
        this(builder.pairs);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskListPortionMapMessage)) return false;
        return equals(pairs, ((TaskListPortionMapMessage) o).pairs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = pairs != null ? pairs.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskListPortionMapMessage> {

        public List<TaskListPortionPairMessage> pairs;

        public Builder() {
        }

        public Builder(TaskListPortionMapMessage message) {
            super(message);
            if (message == null) return;
            this.pairs = TaskListPortionMapMessage.copyOf(message.pairs);
        }

        public Builder pairs(List<TaskListPortionPairMessage> pairs) {
            this.pairs = checkForNulls(pairs);
            return this;
        }

        @Override
        public TaskListPortionMapMessage build() {
            return new TaskListPortionMapMessage(this);
        }
    }
}
