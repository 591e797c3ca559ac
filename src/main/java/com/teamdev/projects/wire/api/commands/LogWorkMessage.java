/*
 * Records a work-log entry as an immutable Wire protobuf message: loggedTime and notes are
 * REQUIRED, tagIds is a repeated string list and date is an optional nested message. The Builder
 * collects values, build() checks the two required fields, and the constructor stores tagIds as an
 * immutable copy. equals and hashCode use all four fields in the same order.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;

import java.util.Collections;
import java.util.List;

public final class LogWorkMessage extends Message {

  public static final String DEFAULT_NOTES = "";
  public static final Long DEFAULT_LOGGEDTIME = 0L;
  public static final List<String> DEFAULT_TAGIDS = Collections.emptyList();

  /**
   * INT64 on the wire; loggedTime carries no unit or range check here.
   */
  @ProtoField(tag = 1, type = Datatype.INT64, label = Label.REQUIRED)
  public final Long loggedTime;

  /**
   * Unlike the optional notes of CreateTaskMessage, notes is REQUIRED here, so build() fails when
   * it is null.
   */
  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String notes;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REPEATED)
  public final List<String> tagIds;

  @ProtoField(tag = 4)
  public final OffsetDateTimeMessage date;

  public LogWorkMessage(Long loggedTime, String notes, List<String> tagIds,
      OffsetDateTimeMessage date) {
    this.loggedTime = loggedTime;
    this.notes = notes;
    // Stored as a copy so later edits to the caller's list do not alter this message.
    this.tagIds = immutableCopyOf(tagIds);
    this.date = date;
  }

  private LogWorkMessage(Builder builder) {
    this(builder.loggedTime, builder.notes, builder.tagIds, builder.date);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof LogWorkMessage)) {
      return false;
    }
    LogWorkMessage o = (LogWorkMessage) other;
    return equals(loggedTime, o.loggedTime)
        && equals(notes, o.notes)
        && equals(tagIds, o.tagIds)
        && equals(date, o.date);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = loggedTime != null ? loggedTime.hashCode() : 0;
      result = result * 37 + (notes != null ? notes.hashCode() : 0);
      // A null list adds 1, as an empty list would. Example: loggedTime 2 with every other field
      // null gives 2, then 74, then 2739 (74*37+1), then 101343 (2739*37), which is cached.
      result = result * 37 + (tagIds != null ? tagIds.hashCode() : 1);
      result = result * 37 + (date != null ? date.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LogWorkMessage> {

    public Long loggedTime;

    public String notes;

    public List<String> tagIds;

    public OffsetDateTimeMessage date;

    public Builder() {
    }

    public Builder(LogWorkMessage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.loggedTime = message.loggedTime;
      this.notes = message.notes;
      // The builder gets its own mutable copy, leaving the source message's list unchanged.
      this.tagIds = copyOf(message.tagIds);
      this.date = message.date;
    }

    public Builder loggedTime(Long loggedTime) {
      this.loggedTime = loggedTime;
      return this;
    }

    public Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    public Builder tagIds(List<String> tagIds) {
      // checkForNulls checks the list for null elements before storing it.
      this.tagIds = checkForNulls(tagIds);
      return this;
    }

    public Builder date(OffsetDateTimeMessage date) {
      this.date = date;
      return this;
    }

    @Override
    public LogWorkMessage build() {
      // Fails here when loggedTime or notes is null; date and tagIds may be absent.
      checkRequiredFields();
      return new LogWorkMessage(this);
    }
  }
}
