/*
 * Wire protocol-buffer message with one required date for stopping work. It is built either
 * through the public constructor or through Builder, whose build() refuses a null date before
 * passing the builder to the private constructor.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateMessage;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class StopWorkMessage extends Message {

    @ProtoField(tag = 1, label = REQUIRED)
    public final OffsetDateMessage date;

    public StopWorkMessage(OffsetDateMessage date) {
        this.date = date;
    }

    private StopWorkMessage(Builder builder) {
        this(builder.date);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StopWorkMessage)) return false;
        return equals(date, ((StopWorkMessage) other).date);
    }

    /**
     * The hash is cached in the inherited hashCode field, where 0 means not yet computed. A null
     * date hashes to 0, so in that case the hash is simply recomputed on every call.
     */
    @Override public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = date != null ? date.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<StopWorkMessage> {

        public OffsetDateMessage date;

        public Builder() {
        }

        public Builder(StopWorkMessage message) {
            super(message);
            if (message == null) return;
            this.date = message.date;
        }

        public Builder date(OffsetDateMessage date) {
            this.date = date;
            return this;
        }

        @Override public StopWorkMessage build() {
            checkRequiredFields();
            return new StopWorkMessage(this);
        }
    }
}
