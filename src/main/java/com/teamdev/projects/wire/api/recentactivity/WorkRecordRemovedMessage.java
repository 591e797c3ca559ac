/*
 * Immutable Wire protobuf message with one required int64 time field. Callers set time on a
 * Builder and call build() to enforce that it is present. The private constructor then copies the
 * value and calls setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class WorkRecordRemovedMessage extends Message {

    public static final Long DEFAULT_TIME = 0L;

    @ProtoField(tag = 1, type = INT64, label = REQUIRED)
    public final Long time;

    private WorkRecordRemovedMessage(Builder builder) {
        this(builder.time);
        setBuilder(builder);
    }

    public WorkRecordRemovedMessage(Long time) {
        // This public constructor skips checkRequiredFields, so it can produce a message whose
        // time is null.
        this.time = time;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WorkRecordRemovedMessage)) return false;
        // Only the time value and the exact class decide equality, so a WorkLoggedMessage with the
        // same time is not equal.
        return equals(time, ((WorkRecordRemovedMessage) other).time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = time != null ? time.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WorkRecordRemovedMessage> {

        public Long time;

        public Builder() {
        }

        public Builder(WorkRecordRemovedMessage message) {
            super(message);
            if (message == null) return;
            this.time = message.time;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        @Override
        public WorkRecordRemovedMessage build() {
            checkRequiredFields();
            return new WorkRecordRemovedMessage(this);
        }
    }

}
