/*
 * Immutable Wire protobuf message carrying a single required userId string, created directly or
 * through a Builder that checks userId is present before building.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaAddUserParticipantMessage extends Message {

    /**
     * Default for userId. It is not applied by either constructor, so a missing userId stays null
     * instead of becoming this value.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;

    public AreaAddUserParticipantMessage(String userId) {
        this.userId = userId;
    }

    private AreaAddUserParticipantMessage(Builder builder) {
        this(builder.userId);
        // Hands the builder's unknown fields to the new message so undeclared fields are kept when
        // it is encoded again.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaAddUserParticipantMessage)) return false;
        AreaAddUserParticipantMessage other = (AreaAddUserParticipantMessage) o;
        return equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Lazily computes the hash and caches it in the inherited field; because 0 marks "not
        // computed", a null userId or a userId hashing to 0 is hashed again on each call.
        int result = hashCode;
        if (result == 0) {
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaAddUserParticipantMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(AreaAddUserParticipantMessage message) {
            super(message);
            if (message == null) return;
            this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public AreaAddUserParticipantMessage build() {
            // Throws while userId is null, since it is labelled REQUIRED; the public constructor
            // skips this check entirely.
            checkRequiredFields();
            return new AreaAddUserParticipantMessage(this);
        }
    }
}
