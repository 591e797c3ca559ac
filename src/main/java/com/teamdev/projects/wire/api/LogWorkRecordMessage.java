/*
 * One entry of logged work: who logged it (assigneeId), how much time (loggedTime), tags, optional
 * notes, when the work happened (timestamp) and a unique recordId. Four fields are REQUIRED
 * (assigneeId, loggedTime, timestamp and recordId), while notes is optional and tags is repeated.
 * Builder.build enforces the required fields through checkRequiredFields, but the public
 * constructor does not. Both times travel as INT64 and are held in boxed Long fields, so an unset
 * time is null rather than 0.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class LogWorkRecordMessage extends Message {

    /**
     * ID of the user who logged work
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String assigneeId;
    public static final String DEFAULT_ASSIGNEEID = "";

    /**
     * Amount of time that was logged
     */
    @ProtoField(tag = 2, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long loggedTime;
    public static final Long DEFAULT_LOGGEDTIME = 0L;

    /**
     * Tags associated with the logged time
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> tags;
    public static final List<String> DEFAULT_TAGS = Collections.emptyList();

    /**
     * Description of the work done in this time interval
     */
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String notes;
    public static final String DEFAULT_NOTES = "";

    /**
     * Time of when the work was done
     */
    @ProtoField(tag = 5, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long timestamp;
    public static final Long DEFAULT_TIMESTAMP = 0L;

    /**
     * Unique ID of the record
     */
    @ProtoField(tag = 6, type = Datatype.STRING, label = Label.REQUIRED)
    public final String recordId;
    public static final String DEFAULT_RECORDID = "";

    private LogWorkRecordMessage(Builder builder) {
        // The delegating this(...) call must come first in Java, so setBuilder runs only after all
        // six fields are assigned.
        this (
                builder.assigneeId,
                builder.loggedTime,
                builder.tags,
                builder.notes,
                builder.timestamp,
                builder.recordId
            );
        setBuilder(builder);
    }

    public LogWorkRecordMessage(String assigneeId, Long loggedTime, List<String> tags, String notes, Long timestamp, String recordId) {
        this.assigneeId = assigneeId;
        this.loggedTime = loggedTime;
        // Only tags passes through immutableCopyOf. The other five values are stored as given.
        this.tags = immutableCopyOf(tags);
        this.notes = notes;
        this.timestamp = timestamp;
        this.recordId = recordId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LogWorkRecordMessage)) return false;
        LogWorkRecordMessage other = (LogWorkRecordMessage) o;
        // The Long fields are compared by value through equals, so two separate boxes holding 3600
        // match.
        return equals(assigneeId, other.assigneeId)
            && equals(loggedTime, other.loggedTime)
            && equals(tags, other.tags)
            && equals(notes, other.notes)
            && equals(timestamp, other.timestamp)
            && equals(recordId, other.recordId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null strings and Longs contribute 0, and a null tags list contributes 1.
            // Long.hashCode folds the high and low 32 bits, so 3600 contributes 3600. Example:
            // assigneeId "u" (117), loggedTime 3600, tags empty and the rest null give 4329 + 3600
            // = 7929, then 293374, 10854838, 401629006, and finally 14860273222, which wraps to
            // 1975371334.
            result = assigneeId != null ? assigneeId.hashCode() : 0;
            result = result * 37 + (loggedTime != null ? loggedTime.hashCode() : 0);
            result = result * 37 + (tags != null ? tags.hashCode(): 1);
            result = result * 37 + (notes != null ? notes.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (recordId != null ? recordId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LogWorkRecordMessage> {

        public String assigneeId;
        public Long loggedTime;
        public List<String> tags;
        public String notes;
        public Long timestamp;
        public String recordId;

        public Builder() {
        }

        public Builder(LogWorkRecordMessage message) {
            super(message);
            // A null source leaves the builder empty. Otherwise tags goes through copyOf, while
            // the other fields are assigned directly.
            if (message == null) return;
            this.assigneeId = message.assigneeId;
            this.loggedTime = message.loggedTime;
            this.tags = LogWorkRecordMessage.copyOf(message.tags);
            this.notes = message.notes;
            this.timestamp = message.timestamp;
            this.recordId = message.recordId;
        }

        public Builder assigneeId(String assigneeId) {
            this.assigneeId = assigneeId;
            return this;
        }

        public Builder loggedTime(Long loggedTime) {
            this.loggedTime = loggedTime;
            return this;
        }

        public Builder tags(List<String> tags) {
            // checkForNulls screens the tags list for null elements before it is stored.
            this.tags = checkForNulls(tags);
            return this;
        }

        public Builder notes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder recordId(String recordId) {
            this.recordId = recordId;
            return this;
        }

        @Override
        public LogWorkRecordMessage build() {
            // The build fails here while assigneeId, loggedTime, timestamp or recordId is null.
            // notes and tags are not checked.
            checkRequiredFields();
            return new LogWorkRecordMessage(this);
        }
    }
}
