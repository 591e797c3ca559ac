/*
 * Immutable Wire protobuf message holding one required userId string, made either by the public
 * constructor or by its Builder, which refuses to build without a userId.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaAddGroupParticipantMessage extends Message {

    /**
     * Default for userId; neither constructor applies it, so an unset userId stays null rather
     * than taking this value.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;

    public AreaAddGroupParticipantMessage(String userId) {
        this.userId = userId;
    }

    private AreaAddGroupParticipantMessage(Builder builder) {
        this(builder.userId);
        // setBuilder passes the builder's unknown fields on to this message, so fields this class
        // does not declare survive a decode and re-encode.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaAddGroupParticipantMessage)) return false;
        AreaAddGroupParticipantMessage other = (AreaAddGroupParticipantMessage) o;
        return equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and 0 means "not yet computed", so a
        // null userId, or one whose hash is 0, is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaAddGroupParticipantMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(AreaAddGroupParticipantMessage message) {
            super(message);
            if (message == null) return;
            this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public AreaAddGroupParticipantMessage build() {
            // checkRequiredFields throws while userId, the only REQUIRED field, is still null, so
            // build never returns a message without it.
            checkRequiredFields();
            return new AreaAddGroupParticipantMessage(this);
        }
    }
}
