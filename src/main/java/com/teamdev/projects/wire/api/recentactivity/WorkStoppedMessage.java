/*
 * Wire protocol-buffer message carrying one required date. It is made either through the public
 * constructor or through the nested Builder. The Builder's build validates required fields first,
 * then passes itself to the private constructor, which copies the date and registers the builder
 * with the base Message.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class WorkStoppedMessage extends Message {

    /**
     * Tag 1 is the field's number on the wire; REQUIRED makes the builder's required-field check
     * reject a builder whose date is unset.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final OffsetDateMessage date;

    public WorkStoppedMessage(OffsetDateMessage date) {
        this.date = date;
    }

    private WorkStoppedMessage(Builder builder) {
        this(builder.date);
        // Hands the builder to the base Message after the date itself has been copied by the
        // public constructor.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WorkStoppedMessage)) return false;
        // Equality rests on the date alone, compared with the Message base helper.
        return equals(date, ((WorkStoppedMessage) other).date);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not computed yet; a
        // message whose hash is really 0 just recomputes it on each call.
        int result = hashCode;
        if (result == 0) {
            result = date != null ? date.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WorkStoppedMessage> {

        public OffsetDateMessage date;

        public Builder() {
        }

        public Builder(WorkStoppedMessage message) {
            super(message);
            // A null source leaves the builder empty, so build would then fail the required-field
            // check.
            if (message == null) return;
            this.date = message.date;
        }

        public Builder date(OffsetDateMessage date) {
            this.date = date;
            return this;
        }

        @Override
        public WorkStoppedMessage build() {
            checkRequiredFields();
            return new WorkStoppedMessage(this);
        }
    }
}
