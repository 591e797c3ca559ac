/*
 * Wire message that carries one required string, areaId, under tag 1. The public constructor
 * accepts any value without checks. Builder.build() first runs Wire's required-field check and
 * then goes through the private constructor. Equality and hashing look only at areaId.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ProjectRemoveFromAreaMessage extends Message {

    /**
     * Schema default for areaId. Neither constructor applies it, so a null areaId stays null.
     */
    public static final String DEFAULT_AREAID = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String areaId;

    public ProjectRemoveFromAreaMessage(String areaId) {
        this.areaId = areaId;
    }

    private ProjectRemoveFromAreaMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.areaId);
        // Hands the builder to the Wire base class so anything it holds beyond areaId reaches the
        // new message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProjectRemoveFromAreaMessage)) return false;
        return equals(areaId, ((ProjectRemoveFromAreaMessage) o).areaId);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. An
        // areaId of "a" stores 97 once. A null areaId gives 0, so it is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = areaId != null ? areaId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ProjectRemoveFromAreaMessage> {

        public String areaId;

        public Builder() {
        }

        public Builder(ProjectRemoveFromAreaMessage message) {
            super(message);
            if (message != null) this.areaId = message.areaId;
        }

        public Builder areaId(String areaId) {
            this.areaId = areaId;
            return this;
        }

        @Override
        public ProjectRemoveFromAreaMessage build() {
            // Throws if areaId is still null, because the field is marked REQUIRED.
            checkRequiredFields();
            return new ProjectRemoveFromAreaMessage(this);
        }
    }
}
