/*
 * Immutable Wire protobuf message with one required userId string; the Builder collects it and
 * build throws if it was never set.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaRemoveGroupParticipantMessage extends Message {

    /**
     * Default for userId; the constructors leave an absent userId null rather than using this
     * value.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;

    public AreaRemoveGroupParticipantMessage(String userId) {
        this.userId = userId;
    }

    private AreaRemoveGroupParticipantMessage(Builder builder) {
        this(builder.userId);
        // setBuilder copies the builder's unknown fields onto the message so they are not lost on
        // re-encoding.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaRemoveGroupParticipantMessage)) return false;
        AreaRemoveGroupParticipantMessage other = (AreaRemoveGroupParticipantMessage) o;
        return equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // The lazily computed hash lives in the inherited cache field, where 0 means "not yet
        // computed", so a null userId, or one whose hash is 0, is hashed again on every call.
        int result = hashCode;
        if (result == 0) {
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaRemoveGroupParticipantMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(AreaRemoveGroupParticipantMessage message) {
            super(message);
            if (message == null) return;
            this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public AreaRemoveGroupParticipantMessage build() {
            // Throws while the REQUIRED userId is null; build is the only path that checks it,
            // since the public constructor accepts null.
            checkRequiredFields();
            return new AreaRemoveGroupParticipantMessage(this);
        }
    }
}
