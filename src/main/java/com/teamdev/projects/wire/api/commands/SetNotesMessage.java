/*
 * Wire message with one required string, notes, under tag 1. A Builder collects notes, and its
 * build() checks the required field before using the private constructor. The public constructor
 * accepts any value without checks. equals and hashCode consider notes alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetNotesMessage extends Message {

    /**
     * Default declared for notes. A null value is stored as null, not replaced by this one.
     */
    public static final String DEFAULT_NOTES = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String notes;

    public SetNotesMessage(String notes) {
        this.notes = notes;
    }

    private SetNotesMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.notes);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SetNotesMessage)) return false;
        // Null-safe comparison through the base-class helper.
        return equals(notes, ((SetNotesMessage) o).notes);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Cached after first use. Notes of "a" store 97, while null notes yield 0 and are
            // recomputed each call.
            result = notes != null ? notes.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SetNotesMessage> {

        public String notes;

        public Builder() {
        }

        public Builder(SetNotesMessage message) {
            super(message);
            if (message != null) this.notes = message.notes;
        }

        public Builder notes(String notes) {
            this.notes = notes;
            return this;
        }

        @Override
        public SetNotesMessage build() {
            // A builder whose notes are still null is rejected here.
            checkRequiredFields();
            return new SetNotesMessage(this);
        }
    }
}
