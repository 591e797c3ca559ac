/*
 * Immutable Wire protobuf message holding one required previousAssignee string. A Builder holds
 * the value until build() checks that it is set; the private constructor then stores it and passes
 * the builder to setBuilder. The public constructor stores it with no check.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TaskUnassignedMessage extends Message {

    public static final String DEFAULT_PREVIOUSASSIGNEE = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String previousAssignee;

    private TaskUnassignedMessage(Builder builder) {
        this(builder.previousAssignee);
        setBuilder(builder);
    }

    public TaskUnassignedMessage(String previousAssignee) {
        this.previousAssignee = previousAssignee;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TaskUnassignedMessage)) return false;
        return equals(previousAssignee, ((TaskUnassignedMessage) other).previousAssignee);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The string's own hash is cached in the inherited field. A null assignee gives 0,
            // which is treated as not yet computed, so it is recalculated on every call.
            result = previousAssignee != null ? previousAssignee.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskUnassignedMessage> {

        public String previousAssignee;

        public Builder() {
        }

        public Builder(TaskUnassignedMessage message) {
            super(message);
            if (message == null) return;
            this.previousAssignee = message.previousAssignee;
        }

        public Builder previousAssignee(String previousAssignee) {
            this.previousAssignee = previousAssignee;
            return this;
        }

        @Override
        public TaskUnassignedMessage build() {
            // Throws while previousAssignee is null, rather than falling back to the default.
            checkRequiredFields();
            return new TaskUnassignedMessage(this);
        }
    }

}
