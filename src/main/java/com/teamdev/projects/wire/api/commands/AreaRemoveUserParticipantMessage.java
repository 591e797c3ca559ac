/*
 * Immutable Wire protobuf message carrying one required userId string, created directly or via a
 * Builder that refuses to build while userId is missing.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaRemoveUserParticipantMessage extends Message {

    /**
     * Default for userId; neither constructor substitutes it, so an unset userId is null.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;

    public AreaRemoveUserParticipantMessage(String userId) {
        this.userId = userId;
    }

    private AreaRemoveUserParticipantMessage(Builder builder) {
        this(builder.userId);
        // Passes the builder's unknown fields to the message, keeping undeclared fields through a
        // decode and re-encode.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaRemoveUserParticipantMessage)) return false;
        AreaRemoveUserParticipantMessage other = (AreaRemoveUserParticipantMessage) o;
        return equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Computes the hash once and keeps it in the inherited field; because 0 marks an empty
        // cache, a null userId or one hashing to 0 is recomputed each time.
        int result = hashCode;
        if (result == 0) {
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaRemoveUserParticipantMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(AreaRemoveUserParticipantMessage message) {
            super(message);
            if (message == null) return;
            this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public AreaRemoveUserParticipantMessage build() {
            // checkRequiredFields throws if userId is still null, so a built message always
            // carries one.
            checkRequiredFields();
            return new AreaRemoveUserParticipantMessage(this);
        }
    }
}
