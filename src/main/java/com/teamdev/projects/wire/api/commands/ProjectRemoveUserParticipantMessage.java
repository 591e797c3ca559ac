/*
 * Wire message holding one required userId string as tag 1. You can build it directly through the
 * public constructor, which skips validation. You can also set userId on a Builder and call
 * build(), which checks that the required field is present first. Only userId takes part in
 * equality and hashing.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ProjectRemoveUserParticipantMessage extends Message {

    /**
     * Default declared for userId. Nothing here assigns it automatically.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String userId;

    public ProjectRemoveUserParticipantMessage(String userId) {
        this.userId = userId;
    }

    /**
     * The public constructor assigns the field, and setBuilder then passes the builder's remaining
     * state to the Wire base class.
     */
    private ProjectRemoveUserParticipantMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.userId);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProjectRemoveUserParticipantMessage)) return false;
        return equals(userId, ((ProjectRemoveUserParticipantMessage) o).userId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For userId "ab" this computes 97 * 31 + 98 = 3105 and stores it, so later calls skip
            // the string hash.
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ProjectRemoveUserParticipantMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(ProjectRemoveUserParticipantMessage message) {
            // Copies userId from an existing message. A null message leaves userId null, so
            // build() would then be rejected.
            super(message);
            if (message != null) this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public ProjectRemoveUserParticipantMessage build() {
            // Enforces the REQUIRED label, so an unset userId throws rather than yielding a
            // message.
            checkRequiredFields();
            return new ProjectRemoveUserParticipantMessage(this);
        }
    }
}
