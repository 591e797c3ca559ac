/*
 * Wire message holding one required string, newName, under tag 1. It can be made through the
 * public constructor, which does no validation. It can also be made by setting newName on a
 * Builder and calling build(), which checks the required field first. Equality and hashing depend
 * only on newName.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RenameTaskMessage extends Message {

    /**
     * Default declared for newName. Neither constructor substitutes it for null.
     */
    public static final String DEFAULT_NEWNAME = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String newName;

    public RenameTaskMessage(String newName) {
        this.newName = newName;
    }

    private RenameTaskMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.newName);
        // Lets the Wire base class take over what the builder carries besides newName.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RenameTaskMessage)) return false;
        // Null-safe comparison, so two messages with a null newName are equal.
        return equals(newName, ((RenameTaskMessage) o).newName);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Stored in the inherited cache field. A null newName yields 0, which reads as
            // uncached and is recomputed each call.
            result = newName != null ? newName.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RenameTaskMessage> {

        public String newName;

        public Builder() {
        }

        public Builder(RenameTaskMessage message) {
            super(message);
            if (message != null) this.newName = message.newName;
        }

        public Builder newName(String newName) {
            this.newName = newName;
            return this;
        }

        @Override
        public RenameTaskMessage build() {
            // Throws when newName is unset, matching the REQUIRED label.
            checkRequiredFields();
            return new RenameTaskMessage(this);
        }
    }
}
