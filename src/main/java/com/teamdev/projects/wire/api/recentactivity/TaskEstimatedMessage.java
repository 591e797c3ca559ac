/*
 * Immutable Wire message that carries one required 64-bit estimate. Builder.build checks that
 * estimate is set, then passes it to the private constructor, which also takes the builder's base
 * state. Equality and the cached hash use only estimate.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskEstimatedMessage extends Message {

    public static final Long DEFAULT_ESTIMATE = 0L;

    @ProtoField(tag = 1, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long estimate;

    /**
     * Does no required check, so null is accepted here, and DEFAULT_ESTIMATE is not put in its
     * place.
     */
    public TaskEstimatedMessage(Long estimate) {
        this.estimate = estimate;
    }

    private TaskEstimatedMessage(Builder builder) {
        this(builder.estimate);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskEstimatedMessage)) return false;
        return equals(estimate, ((TaskEstimatedMessage) o).estimate);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Computed once and kept in the inherited hashCode field; a result of 0 counts as not
        // cached and is recomputed on the next call.
        return result != 0 ? result : (hashCode = estimate != null ? estimate.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<TaskEstimatedMessage> {

        public Long estimate;

        public Builder() {
        }

        public Builder(TaskEstimatedMessage message) {
            super(message);
            if (message == null) return;
            this.estimate = message.estimate;
        }

        public Builder estimate(Long estimate) {
            this.estimate = estimate;
            return this;
        }

        @Override
        public TaskEstimatedMessage build() {
            checkRequiredFields();
            return new TaskEstimatedMessage(this);
        }
    }
}
