/*
 * Immutable Wire protobuf message holding the required new name string, built directly or through
 * a Builder that checks the name is set.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaRenameMessage extends Message {

    /**
     * Default for name; it is not applied, so a missing name stays null.
     */
    public static final String DEFAULT_NAME = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;

    public AreaRenameMessage(String name) {
        this.name = name;
    }

    private AreaRenameMessage(Builder builder) {
        this(builder.name);
        // Moves the builder's unknown fields onto the message so they survive re-encoding.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaRenameMessage)) return false;
        AreaRenameMessage other = (AreaRenameMessage) o;
        return equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field, with 0 meaning "uncomputed"; a null name, or one whose
        // hash is 0, is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = name != null ? name.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AreaRenameMessage> {

        public String name;

        public Builder() {
        }

        public Builder(AreaRenameMessage message) {
            super(message);
            if (message == null) return;
            this.name = message.name;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public AreaRenameMessage build() {
            // Throws while name is null; the public constructor accepts null without checking.
            checkRequiredFields();
            return new AreaRenameMessage(this);
        }
    }
}
