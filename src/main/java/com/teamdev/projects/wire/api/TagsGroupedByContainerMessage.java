/*
 * Wire message that groups tag entities under one container: a required container id string plus a
 * repeated list of TagEntityMessage. The Builder lets callers assemble the pair, and build()
 * checks that the container id was supplied. The resulting message compares and hashes by both
 * fields and caches the hash in the inherited field.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TagsGroupedByContainerMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
    public final String containerId;
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = TagEntityMessage.class)
    public final List<TagEntityMessage> tags;
    public static final String DEFAULT_CONTAINERID = "";
    public static final List<TagEntityMessage> DEFAULT_TAGS = Collections.emptyList();

    public TagsGroupedByContainerMessage(String containerId, List<TagEntityMessage> tags) {
        this.containerId = containerId;
        this.tags = immutableCopyOf(tags);
    }

    private TagsGroupedByContainerMessage(TagsGroupedByContainerMessage.Builder builder) {
        this(builder.containerId, builder.tags);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TagsGroupedByContainerMessage)) return false;
        TagsGroupedByContainerMessage o2 = (TagsGroupedByContainerMessage) o;
        // Both the id and the tag list must match. List equality goes element by element and
        // depends on order, so the same tags in a different order make two messages unequal.
        return equals(containerId, o2.containerId) && equals(tags, o2.tags);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = containerId != null ? containerId.hashCode() : 0;
            // With containerId "c" (hash 99) and no tags, the result is 99 * 37 + 1 = 3664.
            result = result * 37 + (tags != null ? tags.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TagsGroupedByContainerMessage> {

        public String containerId;
        public List<TagEntityMessage> tags;

        public Builder() {
        }

        public Builder(TagsGroupedByContainerMessage message) {
            super(message);
            if (message == null) return;
            this.containerId = message.containerId;
            this.tags = TagsGroupedByContainerMessage.copyOf(message.tags);
        }

        public Builder containerId(String containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder tags(List<TagEntityMessage> tags) {
            // checkForNulls screens the list for null elements before the builder stores it.
            this.tags = checkForNulls(tags);
            return this;
        }

        @Override
        public TagsGroupedByContainerMessage build() {
            checkRequiredFields();
            return new TagsGroupedByContainerMessage(this);
        }
    }
}
