/*
 * Wire protobuf payload naming one watcher as a required string. It is assembled through
 * Builder.watcher(...) and build(), which rejects a null value before the private constructor
 * stores it and calls setBuilder. equals and hashCode use that string alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddWatcherMessage extends Message {

    public static final String DEFAULT_WATCHER = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String watcher;
    public AddWatcherMessage(String watcher) {
        this.watcher = watcher;
    }
    private AddWatcherMessage(Builder builder) {
        this(builder.watcher);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AddWatcherMessage))
            return false;
        AddWatcherMessage that = (AddWatcherMessage) other;
        return
                equals(watcher, that.watcher);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        // Only non-zero results are cached, so a null watcher makes each call recompute the 0.
        if (result == 0)
            result =
                    watcher != null ?
                            watcher.hashCode() : 0;
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AddWatcherMessage> {
        public String watcher;

        public Builder() {
        }

        /**
         * super(message) carries base builder state over from message; a null message returns
         * early with watcher unset.
         */
        public Builder(AddWatcherMessage message) {
            super(message);
            if (message == null)
                return;
            this.watcher = message.watcher;
        }
        public Builder watcher(String watcher) {
            this.watcher = watcher;
            return this;
        }
        @Override
        public AddWatcherMessage build() {
            checkRequiredFields();
            return new AddWatcherMessage(this);
        }
    }
}
