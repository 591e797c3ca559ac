/*
 * Immutable Wire protobuf message carrying a list of tags as a repeated string field. The
 * Builder's tags setter screens the list with checkForNulls. build() constructs the message
 * without any required-field check, since the only field is repeated, and the constructor keeps an
 * immutable copy of the list.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class TaskTaggedMessage extends Message {

    public static final List<String> DEFAULT_TAGS = Collections.emptyList();

    @ProtoField(tag = 1, type = STRING, label = REPEATED)
    public final List<String> tags;

    private TaskTaggedMessage(Builder builder) {
        this(builder.tags);
        setBuilder(builder);
    }

    public TaskTaggedMessage(List<String> tags) {
        this.tags = immutableCopyOf(tags);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TaskTaggedMessage)) return false;
        return equals(tags, ((TaskTaggedMessage) other).tags);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list gives 1, the same value List.hashCode returns for an empty list. Because
            // that is not 0, the result is cached.
            result = tags != null ? tags.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskTaggedMessage> {

        public List<String> tags;

        public Builder() {
        }

        public Builder(TaskTaggedMessage message) {
            super(message);
            if (message == null) return;
            // copyOf gives the builder a separate list instead of sharing the message's one.
            this.tags = copyOf(message.tags);
        }

        public Builder tags(List<String> tags) {
            this.tags = checkForNulls(tags);
            return this;
        }

        @Override
        public TaskTaggedMessage build() {
            return new TaskTaggedMessage(this);
        }
    }

}
