/*
 * Wire message holding a repeated list of tag id strings for a tagging command. Both constructor
 * paths store the list through immutableCopyOf, and Builder gathers the list, rejecting null
 * elements, before build() passes it on.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class TagTaskMessage extends Message {

    public static final List<String> DEFAULT_TAGIDS = Collections.emptyList();

    @ProtoField(tag = 1, label = REPEATED, type = STRING)
    public final List<String> tagIds;

    public TagTaskMessage(List<String> tagIds) {
        this.tagIds = immutableCopyOf(tagIds);
    }

    private TagTaskMessage(Builder builder) {
        this(builder.tagIds);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TagTaskMessage)) return false;
        return equals(tagIds, ((TagTaskMessage) other).tagIds);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // A null list hashes to 1, the same value List.hashCode gives an empty list, so a null tag
        // list and an empty one get the same hash.
        return result != 0 ? result : (hashCode = tagIds != null ? tagIds.hashCode() : 1);
    }

    public static final class Builder extends Message.Builder<TagTaskMessage> {

        public List<String> tagIds;

        public Builder() {
        }

        public Builder(TagTaskMessage message) {
            super(message);
            if (message == null) return;
            this.tagIds = copyOf(message.tagIds);
        }

        public Builder tagIds(List<String> tagIds) {
            this.tagIds = checkForNulls(tagIds);
            return this;
        }

        /**
         * There is no checkRequiredFields call because the only field is repeated, so nothing is
         * required and an unset list is accepted.
         */
        @Override public TagTaskMessage build() {
            return new TagTaskMessage(this);
        }
    }
}
