/*
 * Wire message holding one required nested OffsetDateMessage, date, at tag 1. The public
 * constructor takes any reference unchecked. Builder.build() verifies that date is set before
 * calling the private constructor. Equality and hashing are delegated to the nested message.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class StartWorkMessage extends Message {

    /**
     * No datatype is given, so the annotation's default covers this nested message field.
     */
    @ProtoField(
            tag = 1,
            label = Message.Label.REQUIRED
    )
    public final OffsetDateMessage date;

    public StartWorkMessage(OffsetDateMessage date) {
        this.date = date;
    }

    private StartWorkMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.date);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StartWorkMessage)) return false;
        // Equality defers to OffsetDateMessage.equals, with two null dates counting as equal.
        return equals(date, ((StartWorkMessage) o).date);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The nested message's hash is cached. A null date gives 0 and is recomputed on every
            // call.
            result = date != null ? date.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<StartWorkMessage> {

        public OffsetDateMessage date;

        public Builder() {
        }

        public Builder(StartWorkMessage message) {
            super(message);
            // The builder keeps the same OffsetDateMessage reference rather than a copy.
            if (message != null) this.date = message.date;
        }

        public Builder date(OffsetDateMessage date) {
            this.date = date;
            return this;
        }

        @Override
        public StartWorkMessage build() {
            // Throws when date is unset, because the field is REQUIRED.
            checkRequiredFields();
            return new StartWorkMessage(this);
        }
    }
}
