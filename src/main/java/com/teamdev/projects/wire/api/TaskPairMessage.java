/*
 * A Wire message that pairs a required string key with a required TaskMessage value. Its Builder
 * checks both required fields in build() before constructing the pair.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TaskPairMessage extends Message {

    public static final String DEFAULT_KEY = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String key;

    @ProtoField(tag = 2, label = REQUIRED)
    public final TaskMessage value;

    public TaskPairMessage(String key, TaskMessage value) {
        this.key = key;
        this.value = value;
    }

    private TaskPairMessage(Builder builder) {
        this(builder.key, builder.value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TaskPairMessage)) {
            return false;
        }
        // Two pairs are equal when both the key and the value are equal by value, which compares
        // the whole nested TaskMessage.
        TaskPairMessage o = (TaskPairMessage) other;
        return equals(key, o.key) && equals(value, o.value);
    }

    /**
     * Cached hash computed as the key's hash times 37 plus the value's hash. For key "a" (hash 97)
     * and a null value this gives 97 * 37 + 0 = 3589, which is stored so later calls skip the
     * computation.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            int hash = 0;
            hash = (key != null ? key.hashCode() : 0);
            hash = hash * 37 + (value != null ? value.hashCode() : 0);
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskPairMessage> {

        public String key;
        public TaskMessage value;

        public Builder() {
        }

        /**
         * A null message yields an empty builder. Otherwise the TaskMessage value is shared by
         * reference, not rebuilt.
         */
        public Builder(TaskPairMessage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.key = message.key;
            this.value = message.value;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(TaskMessage value) {
            this.value = value;
            return this;
        }

        @Override
        public TaskPairMessage build() {
            checkRequiredFields();
            return new TaskPairMessage(this);
        }
    }
}
