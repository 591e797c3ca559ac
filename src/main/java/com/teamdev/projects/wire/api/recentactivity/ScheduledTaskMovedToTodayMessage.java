/*
 * Immutable Wire protobuf payload carrying a single required focus value. Callers normally go
 * through Builder, whose build() rejects a missing focus, while the public constructor accepts a
 * null focus. equals and hashCode both depend only on focus.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.teamdev.projects.wire.api.FocusEnum;

/**
 * \@brief Scheduled task was moved to Today
 *
 */

public final class ScheduledTaskMovedToTodayMessage extends com.squareup.wire.Message {

    /**
     * INBOX is only a named default; neither constructor applies it, so an unset focus stays null.
     */
    public static final FocusEnum DEFAULT_FOCUS = FocusEnum.INBOX;

    /**
     * Active focus of the task
     */
    @com.squareup.wire.ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.ENUM, label = com.squareup.wire.Message.Label.REQUIRED)
    public final FocusEnum focus;

    public ScheduledTaskMovedToTodayMessage(FocusEnum focus) {
        this.focus = focus;
    }

    private ScheduledTaskMovedToTodayMessage(Builder builder) {
        this(builder.focus);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ScheduledTaskMovedToTodayMessage)) return false;
        ScheduledTaskMovedToTodayMessage o = (ScheduledTaskMovedToTodayMessage) other;
        return equals(focus, o.focus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null focus gives a hash of 0, which is never cached and is recomputed on each
            // call.
            result = focus != null ? focus.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ScheduledTaskMovedToTodayMessage> {

        public FocusEnum focus;

        public Builder() {
        }

        /**
         * Copies focus from an existing message. A null argument leaves the builder empty.
         */
        public Builder(ScheduledTaskMovedToTodayMessage message) {
            super(message);
            if (message == null) return;
            this.focus = message.focus;
        }

        public Builder focus(FocusEnum focus) {
            this.focus = focus;
            return this;
        }

        @Override
        public ScheduledTaskMovedToTodayMessage build() {
            // Throws when focus, the only required field, is null.
            checkRequiredFields();
            return new ScheduledTaskMovedToTodayMessage(this);
        }
    }
}
