/*
 * Wire message that wraps a single required string, linkId, at tag 1. Instances come either from
 * the unchecked public constructor or from a Builder. The Builder's build() checks that linkId was
 * set before using the private constructor. Equality and hashing consider linkId only.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveLinkMessage extends Message {

    /**
     * Declared default for linkId. The constructors never substitute it for null.
     */
    public static final String DEFAULT_LINKID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String linkId;

    public RemoveLinkMessage(String linkId) {
        this.linkId = linkId;
    }

    private RemoveLinkMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.linkId);
        // Field assignment is delegated to the public constructor. setBuilder then lets the base
        // class take the builder's other state.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveLinkMessage)) return false;
        // Null-safe comparison, so two messages with a null linkId are equal.
        return equals(linkId, ((RemoveLinkMessage) o).linkId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is computed once and stored. A zero result, as from a null linkId, is not
            // distinguishable from "not cached" and is recomputed.
            result = linkId != null ? linkId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveLinkMessage> {

        public String linkId;

        public Builder() {
        }

        public Builder(RemoveLinkMessage message) {
            super(message);
            if (message != null) this.linkId = message.linkId;
        }

        public Builder linkId(String linkId) {
            this.linkId = linkId;
            return this;
        }

        @Override
        public RemoveLinkMessage build() {
            // A builder with no linkId is rejected here instead of producing a message.
            checkRequiredFields();
            return new RemoveLinkMessage(this);
        }
    }
}
