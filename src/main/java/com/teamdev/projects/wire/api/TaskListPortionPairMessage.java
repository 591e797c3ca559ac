/*
 * Wire message that pairs a required string key with a required TaskListPortionMessage and serves
 * as the element type of TaskListPortionMapMessage. Both fields are single values, so there are no
 * list copies: the constructor, the builder copy and the setters all store references directly.
 * Equality and the cached hash compare the key first, then the portion.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskListPortionPairMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
    public final String key;
    @ProtoField(tag = 2, label = Message.Label.REQUIRED)
    public final TaskListPortionMessage portion;
    public static final String DEFAULT_KEY = "";

    public TaskListPortionPairMessage(String key, TaskListPortionMessage portion) {
        this.key = key;
        this.portion = portion;
    }

    private TaskListPortionPairMessage(TaskListPortionPairMessage.Builder builder) {
        this(builder.key, builder.portion);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskListPortionPairMessage)) return false;
        TaskListPortionPairMessage o2 = (TaskListPortionPairMessage) o;
        return equals(key, o2.key) && equals(portion, o2.portion);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = key != null ? key.hashCode() : 0;
            // Both fields map null to 0, so an instance created through the public constructor
            // with a null key and a null portion hashes to 0. That value is never cached and is
            // recomputed on each call.
            result = result * 37 + (portion != null ? portion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskListPortionPairMessage> {

        public String key;
        public TaskListPortionMessage portion;

        public Builder() {
        }

        public Builder(TaskListPortionPairMessage message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.portion = message.portion;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder portion(TaskListPortionMessage portion) {
            this.portion = portion;
            return this;
        }

        @Override
        public TaskListPortionPairMessage build() {
            // Both key and portion are required, so build() fails if either was left unset.
            checkRequiredFields();
            return new TaskListPortionPairMessage(this);
        }
    }
}
