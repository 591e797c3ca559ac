/*
 * Holds one page of recent activity events as a Wire protocol buffer message, with a repeated list
 * of event messages under tag 1 and a string cursor under tag 2. It is built either from a list
 * and a cursor, or through the nested Builder, whose build passes its fields to the same
 * constructor. Equality and hashing use both fields.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class RecentActivityEventListMessage extends Message {

    /**
     * Default values for the two fields; neither constructor applies them.
     */
    public static final List<RecentActivityEventMessage> DEFAULT_MESSAGES = Collections.emptyList();

    public static final String DEFAULT_CURSOR = "";

    @ProtoField(label = Message.Label.REPEATED, tag = 1, messageType = RecentActivityEventMessage.class)
    public final List<RecentActivityEventMessage> messages;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String cursor;

    public RecentActivityEventListMessage(List<RecentActivityEventMessage> messages, String cursor) {
        this.messages = immutableCopyOf(messages);
        this.cursor = cursor;
    }

    private RecentActivityEventListMessage(Builder builder) {
        this(builder.messages, builder.cursor);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RecentActivityEventListMessage)) return false;
        RecentActivityEventListMessage o = (RecentActivityEventListMessage) other;
        return equals(messages, o.messages)
                && equals(cursor, o.cursor);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // result of 0 is worked out again on every call.
        int result = hashCode;
        if (result == 0) {
            result = messages != null ? messages.hashCode() : 1;
            // With a null cursor this adds 0, so the result is the list hash times 37; a null list
            // starts the hash at 1.
            result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RecentActivityEventListMessage> {

        public List<RecentActivityEventMessage> messages;

        public String cursor;

        public Builder() {
        }

        public Builder(RecentActivityEventListMessage message) {
            super(message);
            // A null source leaves both builder fields unset.
            if (message == null) return;
            this.messages = RecentActivityEventListMessage.copyOf(message.messages);
            this.cursor = message.cursor;
        }

        public Builder messages(List<RecentActivityEventMessage> messages) {
            this.messages = checkForNulls(messages);
            return this;
        }

        public Builder cursor(String cursor) {
            this.cursor = cursor;
            return this;
        }

        @Override
        public RecentActivityEventListMessage build() {
            return new RecentActivityEventListMessage(this);
        }
    }
}
