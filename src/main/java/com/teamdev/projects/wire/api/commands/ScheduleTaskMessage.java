/*
 * Wire message whose only field, scheduledOn, is a required nested OffsetDateMessage at tag 1. The
 * public constructor stores any reference unchecked. Builder.build() rejects a missing scheduledOn
 * before calling the private constructor. equals and hashCode delegate to the nested message.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class ScheduleTaskMessage extends Message {

    /**
     * No datatype is given, unlike the string fields in sibling messages, so the annotation's
     * default applies to this nested message field.
     */
    @ProtoField(
            tag = 1,
            label = Message.Label.REQUIRED
    )
    public final OffsetDateMessage scheduledOn;

    public ScheduleTaskMessage(OffsetDateMessage scheduledOn) {
        this.scheduledOn = scheduledOn;
    }

    private ScheduleTaskMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.scheduledOn);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScheduleTaskMessage)) return false;
        // Equality is delegated to OffsetDateMessage.equals after a null-safe check by the
        // base-class helper.
        return equals(scheduledOn, ((ScheduleTaskMessage) o).scheduledOn);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The nested message's hash is cached here. A null scheduledOn gives 0 and is
            // recomputed on every call.
            result = scheduledOn != null ? scheduledOn.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ScheduleTaskMessage> {

        public OffsetDateMessage scheduledOn;

        public Builder() {
        }

        public Builder(ScheduleTaskMessage message) {
            super(message);
            // The builder stores the same OffsetDateMessage reference as the source message. It
            // does not make a separate copy.
            if (message != null) this.scheduledOn = message.scheduledOn;
        }

        public Builder scheduledOn(OffsetDateMessage scheduledOn) {
            this.scheduledOn = scheduledOn;
            return this;
        }

        @Override
        public ScheduleTaskMessage build() {
            // Throws if scheduledOn is still null, because the field is REQUIRED.
            checkRequiredFields();
            return new ScheduleTaskMessage(this);
        }
    }
}
