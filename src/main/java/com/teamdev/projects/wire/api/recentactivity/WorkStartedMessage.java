/*
 * Immutable Wire protobuf message holding one required nested OffsetDateMessage date. build()
 * enforces that the date is set, then the private constructor stores it and calls setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class WorkStartedMessage extends Message {

    @ProtoField(tag = 1, label = REQUIRED)
    public final com.teamdev.projects.wire.api.OffsetDateMessage date;

    private WorkStartedMessage(Builder builder) {
        this(builder.date);
        setBuilder(builder);
    }

    /**
     * Callable directly without a Builder, in which case no required check runs and a null date is
     * kept.
     */
    public WorkStartedMessage(com.teamdev.projects.wire.api.OffsetDateMessage date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WorkStartedMessage)) return false;
        return equals(date, ((WorkStartedMessage) other).date);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null date yields 0, the same value that marks the cache as empty, so it is
            // recalculated on each call.
            result = date != null ? date.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WorkStartedMessage> {

        public com.teamdev.projects.wire.api.OffsetDateMessage date;

        public Builder() {
        }

        public Builder(WorkStartedMessage message) {
            super(message);
            if (message == null) return;
            // A null source leaves date unset, so build() throws until a date is set.
            this.date = message.date;
        }

        public Builder date(com.teamdev.projects.wire.api.OffsetDateMessage date) {
            this.date = date;
            return this;
        }

        @Override
        public WorkStartedMessage build() {
            checkRequiredFields();
            return new WorkStartedMessage(this);
        }
    }

}
