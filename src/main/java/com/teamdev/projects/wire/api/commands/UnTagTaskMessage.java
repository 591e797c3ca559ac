/*
 * Wire message holding the repeated list of tag id strings to remove from a task. It mirrors the
 * tagging message field for field: both constructor paths store the list via immutableCopyOf, and
 * Builder gathers it for build() to pass straight to the private constructor.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class UnTagTaskMessage extends Message {

    public static final List<String> DEFAULT_TAGIDS = Collections.emptyList();

    @ProtoField(tag = 1, label = REPEATED, type = STRING)
    public final List<String> tagIds;

    public UnTagTaskMessage(List<String> tagIds) {
        this.tagIds = immutableCopyOf(tagIds);
    }

    private UnTagTaskMessage(Builder builder) {
        this(builder.tagIds);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UnTagTaskMessage)) return false;
        return equals(tagIds, ((UnTagTaskMessage) other).tagIds);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // A null list hashes to 1, matching List.hashCode of an empty list. Because 1 is non-zero,
        // the cached value is reused on later calls.
        return result != 0 ? result : (hashCode = tagIds != null ? tagIds.hashCode() : 1);
    }

    public static final class Builder extends Message.Builder<UnTagTaskMessage> {

        public List<String> tagIds;

        public Builder() {
        }

        public Builder(UnTagTaskMessage message) {
            super(message);
            if (message == null) return;
            this.tagIds = copyOf(message.tagIds);
        }

        /**
         * checkForNulls rejects a list that contains null elements, so a bad list fails at this
         * setter call.
         */
        public Builder tagIds(List<String> tagIds) {
            this.tagIds = checkForNulls(tagIds);
            return this;
        }

        @Override public UnTagTaskMessage build() {
            return new UnTagTaskMessage(this);
        }
    }
}
