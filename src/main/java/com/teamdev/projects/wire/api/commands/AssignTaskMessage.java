/*
 * Immutable Wire protobuf message with one optional assignee string; unlike the area messages,
 * build performs no required-field check.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AssignTaskMessage extends Message {

    /**
     * Default for assignee; the constructors never apply it, so an unset assignee is null.
     */
    public static final String DEFAULT_ASSIGNEE = "";

    /**
     * Optional field: a null assignee is valid and is simply not written when the message is
     * encoded.
     */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String assignee;

    public AssignTaskMessage(String assignee) {
        this.assignee = assignee;
    }

    private AssignTaskMessage(Builder builder) {
        this(builder.assignee);
        // Carries the builder's unknown fields into the message so undeclared data survives
        // re-encoding.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AssignTaskMessage)) return false;
        AssignTaskMessage other = (AssignTaskMessage) o;
        return equals(assignee, other.assignee);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field, where 0 means "uncomputed"; a null assignee, or one whose
        // hash is 0, is rehashed on each call.
        int result = hashCode;
        if (result == 0) {
            result = assignee != null ? assignee.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AssignTaskMessage> {

        public String assignee;

        public Builder() {
        }

        public Builder(AssignTaskMessage message) {
            super(message);
            if (message == null) return;
            this.assignee = message.assignee;
        }

        public Builder assignee(String assignee) {
            this.assignee = assignee;
            return this;
        }

        @Override
        public AssignTaskMessage build() {
            // No checkRequiredFields call, since no field is REQUIRED, so a builder with no
            // assignee still yields a message with a null assignee.
            return new AssignTaskMessage(this);
        }
    }
}
