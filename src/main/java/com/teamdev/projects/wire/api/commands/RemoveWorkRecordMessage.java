/*
 * Wire message carrying one required string, workRecordId, at tag 1. The public constructor
 * accepts any value as is. Builder.build() runs Wire's required-field check before calling the
 * private constructor. Two messages are equal and share a hash exactly when their workRecordId
 * values match.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveWorkRecordMessage extends Message {

    /**
     * Declared default for workRecordId. The constructors do not fall back to it, so null stays
     * null.
     */
    public static final String DEFAULT_WORKRECORDID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String workRecordId;

    public RemoveWorkRecordMessage(String workRecordId) {
        this.workRecordId = workRecordId;
    }

    private RemoveWorkRecordMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.workRecordId);
        // The public constructor sets the field. setBuilder then passes the builder's remaining
        // state to the base class.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveWorkRecordMessage)) return false;
        // The base-class helper treats two null workRecordId values as equal.
        return equals(workRecordId, ((RemoveWorkRecordMessage) o).workRecordId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Cached after the first computation. A workRecordId of "ab" stores 97 * 31 + 98 =
            // 3105, while null gives 0 and is recomputed.
            result = workRecordId != null ? workRecordId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveWorkRecordMessage> {

        public String workRecordId;

        public Builder() {
        }

        public Builder(RemoveWorkRecordMessage message) {
            super(message);
            if (message != null) this.workRecordId = message.workRecordId;
        }

        public Builder workRecordId(String workRecordId) {
            this.workRecordId = workRecordId;
            return this;
        }

        @Override
        public RemoveWorkRecordMessage build() {
            // A builder whose workRecordId is still null fails here.
            checkRequiredFields();
            return new RemoveWorkRecordMessage(this);
        }
    }
}
