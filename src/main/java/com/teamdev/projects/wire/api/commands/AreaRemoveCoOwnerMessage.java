/*
 * Immutable Wire protobuf message holding a single required userId, built directly or through a
 * Builder that rejects a missing userId.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaRemoveCoOwnerMessage extends Message {

    /**
     * Default for userId that neither constructor applies; an unset userId remains null.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;

    public AreaRemoveCoOwnerMessage(String userId) {
        this.userId = userId;
    }

    private AreaRemoveCoOwnerMessage(Builder builder) {
        this(builder.userId);
        // Gives the message the builder's unknown fields so undeclared data is preserved when it
        // is re-encoded.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaRemoveCoOwnerMessage)) return false;
        AreaRemoveCoOwnerMessage other = (AreaRemoveCoOwnerMessage) o;
        return equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited field. Since 0 stands for "uncached", a null userId or
        // one hashing to 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaRemoveCoOwnerMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(AreaRemoveCoOwnerMessage message) {
            super(message);
            if (message == null) return;
            this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public AreaRemoveCoOwnerMessage build() {
            // checkRequiredFields throws if userId is null; the public constructor does no such
            // check.
            checkRequiredFields();
            return new AreaRemoveCoOwnerMessage(this);
        }
    }
}
