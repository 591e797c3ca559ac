/*
 * Wire message for one entry of a tag map: a required string key paired with a repeated list of
 * TagNodeMessage trees, used as the element type of TagMapMessage entries. Construction, builder
 * copying and value equality follow the same pattern as the other messages here, and the hash is
 * cached after its first computation.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TagPairMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
    public final String key;
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = TagNodeMessage.class)
    public final List<TagNodeMessage> values;
    public static final String DEFAULT_KEY = "";
    public static final List<TagNodeMessage> DEFAULT_VALUES = Collections.emptyList();

    public TagPairMessage(String key, List<TagNodeMessage> values) {
        this.key = key;
        this.values = immutableCopyOf(values);
    }

    private TagPairMessage(TagPairMessage.Builder builder) {
        this(builder.key, builder.values);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TagPairMessage)) return false;
        TagPairMessage o2 = (TagPairMessage) o;
        return equals(key, o2.key) && equals(values, o2.values);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = key != null ? key.hashCode() : 0;
            // The key is hashed first, then the values: a null key gives 0, and a key "a" (hash
            // 97) with an empty values list gives 97 * 37 + 1 = 3590.
            result = result * 37 + (values != null ? values.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TagPairMessage> {

        public String key;
        public List<TagNodeMessage> values;

        public Builder() {
        }

        public Builder(TagPairMessage message) {
            super(message);
            if (message == null) return;
            // The key is taken directly, while the values list passes through copyOf.
            this.key = message.key;
            this.values = TagPairMessage.copyOf(message.values);
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder values(List<TagNodeMessage> values) {
            this.values = checkForNulls(values);
            return this;
        }

        @Override
        public TagPairMessage build() {
            // Rejects a builder whose key was never set; values may stay unset because the field
            // is repeated.
            checkRequiredFields();
            return new TagPairMessage(this);
        }
    }
}
