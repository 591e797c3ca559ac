/*
 * Immutable Wire protobuf message with a single required watcherId string, set through a Builder
 * and validated in build(). The private constructor copies the id and then calls setBuilder. The
 * public constructor stores whatever it is given, null included.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class WatcherRemovedMessage extends Message {

    public static final String DEFAULT_WATCHERID = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String watcherId;

    private WatcherRemovedMessage(Builder builder) {
        this(builder.watcherId);
        setBuilder(builder);
    }

    public WatcherRemovedMessage(String watcherId) {
        this.watcherId = watcherId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WatcherRemovedMessage)) return false;
        return equals(watcherId, ((WatcherRemovedMessage) other).watcherId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is the id's string hash, cached in the inherited field. A null id yields 0
            // and is recomputed on each call, since 0 marks an empty cache.
            result = watcherId != null ? watcherId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WatcherRemovedMessage> {

        public String watcherId;

        public Builder() {
        }

        public Builder(WatcherRemovedMessage message) {
            super(message);
            if (message == null) return;
            this.watcherId = message.watcherId;
        }

        public Builder watcherId(String watcherId) {
            this.watcherId = watcherId;
            return this;
        }

        @Override
        public WatcherRemovedMessage build() {
            // Throws if watcherId was never set or was set to null.
            checkRequiredFields();
            return new WatcherRemovedMessage(this);
        }
    }

}
