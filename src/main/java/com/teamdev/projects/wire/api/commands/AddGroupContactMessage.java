/*
 * Wire protobuf payload holding one required group id, created through the nested Builder. Its
 * build() rejects a null groupId before the private constructor copies it and calls setBuilder.
 * equals and hashCode depend on groupId alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddGroupContactMessage extends Message {

    public static final String DEFAULT_GROUPID = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String groupId;
    public AddGroupContactMessage(String groupId) {
        this.groupId = groupId;
    }
    private AddGroupContactMessage(Builder builder) {
        this(builder.groupId);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AddGroupContactMessage))
            return false;
        AddGroupContactMessage that = (AddGroupContactMessage) other;
        return
                equals(groupId, that.groupId);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        // With one field the hash is just groupId's hash; a null id yields 0, which marks an empty
        // cache, so it is recomputed on each call.
        if (result == 0)
            result =
                    groupId != null ?
                            groupId.hashCode() : 0;
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AddGroupContactMessage> {
        public String groupId;
        public Builder() {
        }
        /**
         * A null message gives an empty builder, whose build() fails until groupId is set.
         */
        public Builder(AddGroupContactMessage message) {
            super(message);
            if (message == null)
                return;
            this.groupId = message.groupId;
        }
        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
        @Override
        public AddGroupContactMessage build() {
            checkRequiredFields();
            return new AddGroupContactMessage(this);
        }
    }
}
