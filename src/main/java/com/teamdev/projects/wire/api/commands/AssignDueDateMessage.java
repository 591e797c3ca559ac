/*
 * Immutable Wire protobuf message wrapping a single required OffsetDateMessage, made directly or
 * through a Builder whose build refuses a missing date.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class AssignDueDateMessage extends Message {

    /**
     * A nested message field, so the tag carries no scalar type. Equality and hashing delegate to
     * OffsetDateMessage's own equals and hashCode.
     */
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final OffsetDateMessage offsetDateMessage;

    public AssignDueDateMessage(OffsetDateMessage offsetDateMessage) {
        this.offsetDateMessage = offsetDateMessage;
    }

    private AssignDueDateMessage(Builder builder) {
        this(builder.offsetDateMessage);
        // setBuilder passes the builder's unknown fields to the message so they are kept on
        // re-encoding.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AssignDueDateMessage)) return false;
        AssignDueDateMessage other = (AssignDueDateMessage) o;
        return equals(offsetDateMessage, other.offsetDateMessage);
    }

    @Override
    public int hashCode() {
        // The hash is the nested message's hash, cached in the inherited field; if it is 0, or the
        // field is null, it is recomputed on each call because 0 marks an empty cache.
        int result = hashCode;
        if (result == 0) {
            result = offsetDateMessage != null ? offsetDateMessage.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AssignDueDateMessage> {

        public OffsetDateMessage offsetDateMessage;

        public Builder() {
        }

        public Builder(AssignDueDateMessage message) {
            super(message);
            if (message == null) return;
            this.offsetDateMessage = message.offsetDateMessage;
        }

        public Builder offsetDateMessage(OffsetDateMessage offsetDateMessage) {
            this.offsetDateMessage = offsetDateMessage;
            return this;
        }

        @Override
        public AssignDueDateMessage build() {
            // checkRequiredFields throws if offsetDateMessage is null; it does not inspect the
            // nested message's own fields, which were checked when that message was built.
            checkRequiredFields();
            return new AssignDueDateMessage(this);
        }
    }
}
