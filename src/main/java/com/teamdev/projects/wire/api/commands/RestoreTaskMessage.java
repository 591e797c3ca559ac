/*
 * Wire message without fields, so it carries meaning only by its type. equals accepts any
 * RestoreTaskMessage, and hashCode returns a constant 0 so that equal instances hash alike.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;

public final class RestoreTaskMessage extends Message {

    public RestoreTaskMessage() {
    }

    private RestoreTaskMessage(@SuppressWarnings("UnusedParameters") Builder builder) {
        super();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RestoreTaskMessage;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<RestoreTaskMessage> {

        public Builder() {
        }

        public Builder(RestoreTaskMessage message) {
            super(message);
        }

        @Override
        public RestoreTaskMessage build() {
            // With no required fields there is no check to run, and build() always succeeds.
            return new RestoreTaskMessage(this);
        }
    }
}
