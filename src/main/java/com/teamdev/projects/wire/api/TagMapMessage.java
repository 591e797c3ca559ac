/*
 * Wire protobuf message that models a tag map as a repeated list of TagPairMessage entries, each
 * pairing a key with tag nodes. Instances come either from the public constructor or from
 * Builder.build(), which goes through the private constructor so that setBuilder attaches the
 * builder's state. Equality and the lazily cached hash depend only on the entries list.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TagMapMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = TagPairMessage.class)
    public final List<TagPairMessage> entries;
    public static final List<TagPairMessage> DEFAULT_ENTRIES = Collections.emptyList();

    public TagMapMessage(List<TagPairMessage> entries) {
        this.entries = immutableCopyOf(entries);
    }

    private TagMapMessage(TagMapMessage.Builder builder) {
        this(builder.entries);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TagMapMessage)) return false;
        return equals(entries, ((TagMapMessage) o).entries);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list contributes 1, and an empty list also hashes to 1 under the List
            // contract. Because 0 means "not yet computed", a result of 0 would be recomputed on
            // every call.
            result = entries != null ? entries.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TagMapMessage> {

        public List<TagPairMessage> entries;

        public Builder() {
        }

        public Builder(TagMapMessage message) {
            super(message);
            if (message == null) return;
            this.entries = TagMapMessage.copyOf(message.entries);
        }

        public Builder entries(List<TagPairMessage> entries) {
            this.entries = checkForNulls(entries);
            return this;
        }

        @Override
        public TagMapMessage build() {
            return new TagMapMessage(this);
        }
    }
}
