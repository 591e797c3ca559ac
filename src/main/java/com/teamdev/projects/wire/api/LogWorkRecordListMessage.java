/*
 * Wraps a repeated list of LogWorkRecordMessage entries (tag 1) so a batch of work-log records
 * travels as one message. The records setter screens its list with checkForNulls. build runs no
 * required-field check, so an unset list is accepted, and the constructor stores the list through
 * immutableCopyOf.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class LogWorkRecordListMessage extends Message {

    @ProtoField(tag = 1, label = Label.REPEATED, messageType = LogWorkRecordMessage.class)
    public final List<LogWorkRecordMessage> records;
    public static final List<LogWorkRecordMessage> DEFAULT_RECORDS = Collections.emptyList();

    private LogWorkRecordListMessage(Builder builder) {
        this(builder.records);
        setBuilder(builder);
    }

    public LogWorkRecordListMessage(List<LogWorkRecordMessage> records) {
        this.records = immutableCopyOf(records);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof LogWorkRecordListMessage))
            return false;
        LogWorkRecordListMessage other = (LogWorkRecordListMessage) o;
        return equals(records, other.records);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null counts as 1, the hashCode of an empty List, so null and empty records hash
            // alike.
            result = records != null ? records.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LogWorkRecordListMessage> {

        public List<LogWorkRecordMessage> records;

        public Builder() {
        }

        public Builder(LogWorkRecordListMessage message) {
            super(message);
            // A null source message leaves records null, the same as the no-arg constructor.
            if (message == null)
                return;
            records = LogWorkRecordListMessage.copyOf(message.records);
        }

        public Builder records(List<LogWorkRecordMessage> records) {
            this.records = checkForNulls(records);
            return this;
        }

        @Override
        public LogWorkRecordListMessage build() {
            return new LogWorkRecordListMessage(this);
        }
    }
}
