/*
 * Wire message with no fields, so all instances carry the same content. equals accepts any
 * RemoveDueDateMessage and hashCode is fixed at 0, which keeps the two consistent.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;

public final class RemoveDueDateMessage extends Message {

    public RemoveDueDateMessage() {
    }

    private RemoveDueDateMessage(@SuppressWarnings("UnusedParameters") Builder builder) {
        super();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoveDueDateMessage;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<RemoveDueDateMessage> {

        public Builder() {
        }

        public Builder(RemoveDueDateMessage message) {
            super(message);
        }

        @Override
        public RemoveDueDateMessage build() {
            // There are no required fields to check, so build() never rejects the builder.
            return new RemoveDueDateMessage(this);
        }
    }
}
