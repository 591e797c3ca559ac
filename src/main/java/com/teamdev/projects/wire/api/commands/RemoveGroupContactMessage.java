/*
 * Wire message carrying one required string, groupId, as tag 1. The public constructor stores any
 * value as given. Builder.build() runs the required-field check first and then uses the private
 * constructor. Two messages are equal, and hash alike, exactly when their groupId values match.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveGroupContactMessage extends Message {

    /**
     * Schema default for groupId. The constructors do not fall back to it, so null is stored as
     * null.
     */
    public static final String DEFAULT_GROUPID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String groupId;

    public RemoveGroupContactMessage(String groupId) {
        this.groupId = groupId;
    }

    private RemoveGroupContactMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.groupId);
        // Passes the builder to the base class so it can carry over what the builder holds beyond
        // groupId.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveGroupContactMessage)) return false;
        // The base-class helper treats two null groupId values as equal.
        return equals(groupId, ((RemoveGroupContactMessage) o).groupId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Cached after the first call. A groupId of "b" stores 98, while a null groupId yields
            // 0 and is recomputed each time.
            result = groupId != null ? groupId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveGroupContactMessage> {

        public String groupId;

        public Builder() {
        }

        public Builder(RemoveGroupContactMessage message) {
            super(message);
            if (message != null) this.groupId = message.groupId;
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        @Override
        public RemoveGroupContactMessage build() {
            // Throws when groupId is unset, because the field is REQUIRED.
            checkRequiredFields();
            return new RemoveGroupContactMessage(this);
        }
    }
}
