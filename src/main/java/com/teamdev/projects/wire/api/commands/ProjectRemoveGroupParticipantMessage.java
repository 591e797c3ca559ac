/*
 * Wire message with a single required string, userId, under tag 1. Callers either use the public
 * constructor, which checks nothing, or fill a Builder. The Builder's build() verifies the
 * required field before calling the private constructor. equals and hashCode depend on userId
 * alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ProjectRemoveGroupParticipantMessage extends Message {

    /**
     * Schema default for userId. The constructors never substitute it, so a null userId stays
     * null.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String userId;

    public ProjectRemoveGroupParticipantMessage(String userId) {
        this.userId = userId;
    }

    private ProjectRemoveGroupParticipantMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.userId);
        // Lets the Wire base class take over what the builder carries besides userId.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProjectRemoveGroupParticipantMessage)) return false;
        // The inherited helper compares null-safely, so two messages whose userId is null count as
        // equal.
        return equals(userId, ((ProjectRemoveGroupParticipantMessage) o).userId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The result is cached in the base-class field. A zero hash, such as the one from a
            // null userId, is simply recomputed on the next call.
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ProjectRemoveGroupParticipantMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(ProjectRemoveGroupParticipantMessage message) {
            super(message);
            if (message != null) this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public ProjectRemoveGroupParticipantMessage build() {
            // A builder whose userId is still null fails here instead of producing a message.
            checkRequiredFields();
            return new ProjectRemoveGroupParticipantMessage(this);
        }
    }
}
