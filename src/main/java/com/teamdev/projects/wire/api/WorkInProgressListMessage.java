/*
 * A Wire message wrapping a single repeated list of WorkInProgressMessage items. It is built
 * through its Builder and compared by list equality.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class WorkInProgressListMessage extends Message {

    public static final List<WorkInProgressMessage> DEFAULT_ITEMS = Collections.emptyList();

    /**
     * messageType names the element class, which the list's erased generic type cannot supply at
     * run time.
     */
    @ProtoField(tag = 1, label = REPEATED, messageType = WorkInProgressMessage.class)
    public final List<WorkInProgressMessage> items;

    public WorkInProgressListMessage(List<WorkInProgressMessage> items) {
        this.items = immutableCopyOf(items);
    }

    private WorkInProgressListMessage(Builder builder) {
        this(builder.items);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WorkInProgressListMessage)) {
            return false;
        }
        WorkInProgressListMessage o = (WorkInProgressListMessage) other;
        return equals(items, o.items);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            int hash = 0;
            // A null list hashes to 1, and an empty list also hashes to 1 under the List contract,
            // so both cases cache the same value.
            hash = (items != null ? items.hashCode() : 1);
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WorkInProgressListMessage> {

        public List<WorkInProgressMessage> items;

        public Builder() {
        }

        public Builder(WorkInProgressListMessage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.items = copyOf(message.items);
        }

        public Builder items(List<WorkInProgressMessage> items) {
            this.items = checkForNulls(items);
            return this;
        }

        /**
         * There is no checkRequiredFields call here because the only field is repeated, so there
         * is no required field to enforce.
         */
        @Override
        public WorkInProgressListMessage build() {
            return new WorkInProgressListMessage(this);
        }
    }
}
