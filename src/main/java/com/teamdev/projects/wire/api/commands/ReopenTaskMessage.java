/*
 * Wire message with no fields, so it conveys meaning only through its type. Any two instances are
 * equal, and the constant hash of 0 keeps hashCode consistent with that equality.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;

public final class ReopenTaskMessage extends Message {

    public ReopenTaskMessage() {
    }

    private ReopenTaskMessage(@SuppressWarnings("UnusedParameters") Builder builder) {
        super();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReopenTaskMessage;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<ReopenTaskMessage> {

        public Builder() {
        }

        public Builder(ReopenTaskMessage message) {
            super(message);
        }

        @Override
        public ReopenTaskMessage build() {
            // Nothing is required, so build() always returns a message.
            return new ReopenTaskMessage(this);
        }
    }
}
