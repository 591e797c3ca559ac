/*
 * Immutable Wire protobuf message wrapping one required description string; the Builder gathers
 * the value and build refuses to proceed while it is unset.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaChangeDescriptionMessage extends Message {

    /**
     * Default for description; the constructors never substitute it, so an absent description is
     * null, not this value.
     */
    public static final String DEFAULT_DESCRIPTION = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String description;

    public AreaChangeDescriptionMessage(String description) {
        this.description = description;
    }

    private AreaChangeDescriptionMessage(Builder builder) {
        this(builder.description);
        // Carries the builder's unknown fields into the message, keeping fields this class does
        // not declare intact through a round trip.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaChangeDescriptionMessage)) return false;
        AreaChangeDescriptionMessage other = (AreaChangeDescriptionMessage) o;
        return equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // The first call stores the hash in the inherited cache field. Since 0 doubles as "empty
        // cache", a null description, or one whose hash is 0, gets recomputed every time.
        int result = hashCode;
        if (result == 0) {
            result = description != null ? description.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaChangeDescriptionMessage> {

        public String description;

        public Builder() {
        }

        public Builder(AreaChangeDescriptionMessage message) {
            super(message);
            if (message == null) return;
            this.description = message.description;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public AreaChangeDescriptionMessage build() {
            // checkRequiredFields throws if description is still null; only this path checks it,
            // because the public constructor accepts null.
            checkRequiredFields();
            return new AreaChangeDescriptionMessage(this);
        }
    }
}
