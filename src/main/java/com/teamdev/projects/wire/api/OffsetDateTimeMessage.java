/*
 * Pairs a datetime string (tag 1) with an int32 offset (tag 2) as one Wire message, with both
 * fields required. It is built in the same way as the date variant. The Builder collects values,
 * build() checks the required fields, and then it calls the private constructor, which delegates
 * to the public one.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class OffsetDateTimeMessage extends Message {

  /**
   * Defaults are an empty string for the datetime and zero for the offset.
   */
  public static final String DEFAULT_DATETIME = "";
  public static final Integer DEFAULT_OFFSET = 0;

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String datetime;

  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer offset;

  public OffsetDateTimeMessage(String datetime, Integer offset) {
    this.datetime = datetime;
    this.offset = offset;
  }

  private OffsetDateTimeMessage(Builder builder) {
    this(builder.datetime, builder.offset);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OffsetDateTimeMessage)) return false;
    OffsetDateTimeMessage o = (OffsetDateTimeMessage)other;
    // Compares datetime first, then offset, using the inherited equals helper.
    return equals(datetime, o.datetime)
        && equals(offset, o.offset);
  }

  @Override
  public int hashCode() {
    // Caches the result in the inherited hashCode field, and 0 counts as not yet computed.
    int result = hashCode;
    if (result == 0) {
      // For example, a null datetime with offset -60 gives 0*37+(-60)=-60, because null
      // contributes 0 and an Integer hashes to its value.
      result = datetime != null ? datetime.hashCode() : 0;
      result = result * 37 + (offset != null ? offset.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<OffsetDateTimeMessage> {

    public String datetime;
    public Integer offset;

    public Builder() {
    }

    public Builder(OffsetDateTimeMessage message) {
      super(message);
      // With a null message the builder starts empty, as if the no-argument constructor had been
      // used.
      if (message == null) return;
      this.datetime = message.datetime;
      this.offset = message.offset;
    }

    public Builder datetime(String datetime) {
      this.datetime = datetime;
      return this;
    }

    public Builder offset(Integer offset) {
      this.offset = offset;
      return this;
    }

    @Override
    public OffsetDateTimeMessage build() {
      // The required check lives only in build(). Calling the public constructor directly skips
      // it.
      checkRequiredFields();
      return new OffsetDateTimeMessage(this);
    }
  }
}
