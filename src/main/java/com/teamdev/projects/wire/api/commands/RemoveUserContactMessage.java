/*
 * Wire message holding one required userId string under tag 1. The public constructor stores any
 * value unchecked. A Builder can also collect userId, and its build() verifies the required field
 * before delegating to the private constructor. equals and hashCode are based on userId alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveUserContactMessage extends Message {

    /**
     * Default declared for userId. Nothing in this class applies it to a null value.
     */
    public static final String DEFAULT_USERID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String userId;

    public RemoveUserContactMessage(String userId) {
        this.userId = userId;
    }

    private RemoveUserContactMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.userId);
        // Hands the builder to the Wire base class so its extra state reaches the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveUserContactMessage)) return false;
        // The base-class helper compares null-safely, so two null userId values match.
        return equals(userId, ((RemoveUserContactMessage) o).userId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The value is cached in the inherited field. For userId "a" this stores 97 and
            // returns it on later calls, while a null userId gives 0 and is recomputed.
            result = userId != null ? userId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveUserContactMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(RemoveUserContactMessage message) {
            super(message);
            if (message != null) this.userId = message.userId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public RemoveUserContactMessage build() {
            // Enforces the REQUIRED label, so an unset userId throws.
            checkRequiredFields();
            return new RemoveUserContactMessage(this);
        }
    }
}
