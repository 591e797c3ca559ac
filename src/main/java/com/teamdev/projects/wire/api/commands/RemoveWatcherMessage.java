/*
 * Wire message with one required string, watcher, under tag 1. A Builder collects the value, and
 * its build() checks that watcher is present before calling the private constructor. The public
 * constructor takes any value without checks. Only watcher matters for equals and hashCode.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveWatcherMessage extends Message {

    /**
     * Schema default for watcher. A null passed in is stored as null, not replaced by this value.
     */
    public static final String DEFAULT_WATCHER = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String watcher;

    public RemoveWatcherMessage(String watcher) {
        this.watcher = watcher;
    }

    private RemoveWatcherMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.watcher);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveWatcherMessage)) return false;
        // Null-safe comparison, so any other state is ignored.
        return equals(watcher, ((RemoveWatcherMessage) o).watcher);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Computed on first use and cached. A zero hash, such as the one from a null watcher,
            // triggers recomputation on each call.
            result = watcher != null ? watcher.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveWatcherMessage> {

        public String watcher;

        public Builder() {
        }

        public Builder(RemoveWatcherMessage message) {
            super(message);
            // Starts from an existing message's watcher. A null message leaves it null, which
            // build() would then reject.
            if (message != null) this.watcher = message.watcher;
        }

        public Builder watcher(String watcher) {
            this.watcher = watcher;
            return this;
        }

        @Override
        public RemoveWatcherMessage build() {
            // Throws if watcher was never set, because the field is REQUIRED.
            checkRequiredFields();
            return new RemoveWatcherMessage(this);
        }
    }
}
