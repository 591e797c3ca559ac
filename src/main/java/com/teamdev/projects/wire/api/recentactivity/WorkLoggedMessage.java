/*
 * Immutable Wire protobuf message holding a single required int64 time value. A Builder collects
 * it and build() rejects a null time. The private constructor then stores the value and registers
 * the builder with setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class WorkLoggedMessage extends Message {

    public static final Long DEFAULT_TIME = 0L;

    @ProtoField(tag = 1, type = INT64, label = REQUIRED)
    public final Long time;

    private WorkLoggedMessage(Builder builder) {
        this(builder.time);
        setBuilder(builder);
    }

    public WorkLoggedMessage(Long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WorkLoggedMessage)) return false;
        return equals(time, ((WorkLoggedMessage) other).time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Long hashes its value as (int)(v ^ (v >>> 32)), so time 90 hashes to 90. A time of 0
            // hashes to 0, which is never cached and is recomputed on each call.
            result = time != null ? time.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WorkLoggedMessage> {

        public Long time;

        public Builder() {
        }

        public Builder(WorkLoggedMessage message) {
            super(message);
            if (message == null) return;
            this.time = message.time;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        @Override
        public WorkLoggedMessage build() {
            // A zero time passes; only null fails.
            checkRequiredFields();
            return new WorkLoggedMessage(this);
        }
    }

}
