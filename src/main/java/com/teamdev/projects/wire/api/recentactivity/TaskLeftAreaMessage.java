/*
 * Immutable Wire message with a single required string, areaId. The public constructor stores it
 * unchecked, while Builder.build first runs the required-field check. equals and the cached
 * hashCode rest on areaId alone.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskLeftAreaMessage extends Message {

    public static final String DEFAULT_AREAID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String areaId;

    public TaskLeftAreaMessage(String areaId) {
        this.areaId = areaId;
    }

    private TaskLeftAreaMessage(Builder builder) {
        this(builder.areaId);
        // Carries the builder's base state, such as unknown fields, on to the message after the
        // field is set.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskLeftAreaMessage)) return false;
        return equals(areaId, ((TaskLeftAreaMessage) o).areaId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = areaId != null ? areaId.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<TaskLeftAreaMessage> {

        public String areaId;

        public Builder() {
        }

        public Builder(TaskLeftAreaMessage message) {
            super(message);
            // With a null source the builder starts empty, and build fails until areaId is set.
            if (message == null) return;
            this.areaId = message.areaId;
        }

        public Builder areaId(String areaId) {
            this.areaId = areaId;
            return this;
        }

        @Override
        public TaskLeftAreaMessage build() {
            checkRequiredFields();
            return new TaskLeftAreaMessage(this);
        }
    }
}
