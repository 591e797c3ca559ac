/*
 * Pairs a date string (tag 1) with an int32 offset (tag 2) as one Wire message, and both fields
 * are labelled REQUIRED. The Builder checks those required fields before building. The public
 * constructor checks nothing.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class OffsetDateMessage extends Message {

  /**
   * Defaults are an empty string for the date and zero for the offset.
   */
  public static final String DEFAULT_DATE = "";
  public static final Integer DEFAULT_OFFSET = 0;

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String date;

  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer offset;

  public OffsetDateMessage(String date, Integer offset) {
    this.date = date;
    this.offset = offset;
  }

  private OffsetDateMessage(Builder builder) {
    // Runs the public constructor's assignments first, then passes the builder to setBuilder.
    this(builder.date, builder.offset);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OffsetDateMessage)) return false;
    OffsetDateMessage o = (OffsetDateMessage)other;
    return equals(date, o.date)
        && equals(offset, o.offset);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null field adds 0. For example, a null date with offset 5 gives 0*37+5=5, since an
      // Integer hashes to its own value.
      result = date != null ? date.hashCode() : 0;
      result = result * 37 + (offset != null ? offset.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<OffsetDateMessage> {

    public String date;
    public Integer offset;

    public Builder() {
    }

    public Builder(OffsetDateMessage message) {
      super(message);
      // A null message leaves both fields null, so build() would then fail the required-field
      // check.
      if (message == null) return;
      this.date = message.date;
      this.offset = message.offset;
    }

    public Builder date(String date) {
      this.date = date;
      return this;
    }

    public Builder offset(Integer offset) {
      this.offset = offset;
      return this;
    }

    @Override
    public OffsetDateMessage build() {
      // Checks the REQUIRED fields before construction, because the constructor it reaches assigns
      // them without any check.
      checkRequiredFields();
      return new OffsetDateMessage(this);
    }
  }
}
