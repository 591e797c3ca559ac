/*
 * Recursive Wire message for a tag tree: each node holds a required tag entity and a repeated list
 * of child nodes of the same type, so one message can carry a whole hierarchy. The Builder
 * collects the fields, and build() checks the required fields before handing off to the private
 * constructor. The finished node has read-only fields, value-based equals and a cached hash.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TagNodeMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final TagEntityMessage tagEntity;
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = TagNodeMessage.class)
    public final List<TagNodeMessage> children;
    public static final List<TagNodeMessage> DEFAULT_CHILDREN = Collections.emptyList();

    public TagNodeMessage(TagEntityMessage tagEntity, List<TagNodeMessage> children) {
        this.tagEntity = tagEntity;
        this.children = immutableCopyOf(children);
    }

    private TagNodeMessage(TagNodeMessage.Builder builder) {
        this(builder.tagEntity, builder.children);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TagNodeMessage)) return false;
        TagNodeMessage o2 = (TagNodeMessage) o;
        return equals(tagEntity, o2.tagEntity) && equals(children, o2.children);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = tagEntity != null ? tagEntity.hashCode() : 0;
            // Example: a null tagEntity gives 0, and an empty children list then gives 0 * 37 + 1
            // = 1. The result is stored in the inherited hashCode field, so later calls skip the
            // deep walk over the children.
            result = result * 37 + (children != null ? children.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TagNodeMessage> {

        public TagEntityMessage tagEntity;
        public List<TagNodeMessage> children;

        public Builder() {
        }

        public Builder(TagNodeMessage message) {
            super(message);
            if (message == null) return;
            this.tagEntity = message.tagEntity;
            this.children = TagNodeMessage.copyOf(message.children);
        }

        public Builder tagEntity(TagEntityMessage tagEntity) {
            this.tagEntity = tagEntity;
            return this;
        }

        public Builder children(List<TagNodeMessage> children) {
            this.children = checkForNulls(children);
            return this;
        }

        @Override
        public TagNodeMessage build() {
            // Fails when the required tagEntity was never set, so a node without its entity cannot
            // be built.
            checkRequiredFields();
            return new TagNodeMessage(this);
        }
    }
}
