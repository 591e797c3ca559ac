/*
 * Immutable Wire protobuf message carrying a watcher id as one required string. Callers set
 * watcherId on a Builder and call build(), which checks that the id is present. The private
 * constructor then stores it and attaches the builder via setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class WatcherAddedMessage extends Message {

    /**
     * build() does not apply this default; an unset watcherId makes the required check fail.
     */
    public static final String DEFAULT_WATCHERID = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String watcherId;

    private WatcherAddedMessage(Builder builder) {
        this(builder.watcherId);
        setBuilder(builder);
    }

    public WatcherAddedMessage(String watcherId) {
        this.watcherId = watcherId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WatcherAddedMessage)) return false;
        // Equality depends only on watcherId and the exact class, so a WatcherRemovedMessage with
        // the same id is not equal.
        return equals(watcherId, ((WatcherAddedMessage) other).watcherId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = watcherId != null ? watcherId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WatcherAddedMessage> {

        public String watcherId;

        public Builder() {
        }

        public Builder(WatcherAddedMessage message) {
            super(message);
            // A null source message leaves watcherId unset.
            if (message == null) return;
            this.watcherId = message.watcherId;
        }

        public Builder watcherId(String watcherId) {
            this.watcherId = watcherId;
            return this;
        }

        @Override
        public WatcherAddedMessage build() {
            checkRequiredFields();
            return new WatcherAddedMessage(this);
        }
    }

}
