/*
 * Describes moving an item to an area as an immutable Wire protobuf message with a REQUIRED areaId
 * and focus and an optional nested scheduledDate. Values go through the Builder, build() checks
 * the two required fields, and the private constructor delegates to the public one before passing
 * the builder to the base class. equals and hashCode cover the same three fields in the same
 * order.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class MoveToAreaMessage extends Message {

  public static final String DEFAULT_AREAID = "";
  /**
   * The constructor does not fill these in; an unset field stays null, and build() refuses a null
   * areaId or focus.
   */
  public static final FocusEnum DEFAULT_FOCUS = FocusEnum.INBOX;

  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String areaId;

  @ProtoField(tag = 2, type = Datatype.ENUM, label = Label.REQUIRED)
  public final FocusEnum focus;

  /**
   * With no type given, the annotation's default marks scheduledDate as a nested message field; it
   * may be null.
   */
  @ProtoField(tag = 3)
  public final OffsetDateMessage scheduledDate;

  public MoveToAreaMessage(String areaId, FocusEnum focus, OffsetDateMessage scheduledDate) {
    this.areaId = areaId;
    this.focus = focus;
    this.scheduledDate = scheduledDate;
  }

  private MoveToAreaMessage(Builder builder) {
    this(builder.areaId, builder.focus, builder.scheduledDate);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof MoveToAreaMessage)) {
      return false;
    }
    MoveToAreaMessage o = (MoveToAreaMessage) other;
    return equals(areaId, o.areaId)
        && equals(focus, o.focus)
        && equals(scheduledDate, o.scheduledDate);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: areaId "a" (String hash 97) with focus and scheduledDate null gives 97, then 3589
      // (97*37), then 132793 (3589*37), which is cached for later calls.
      result = areaId != null ? areaId.hashCode() : 0;
      result = result * 37 + (focus != null ? focus.hashCode() : 0);
      result = result * 37 + (scheduledDate != null ? scheduledDate.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MoveToAreaMessage> {

    public String areaId;

    public FocusEnum focus;

    public OffsetDateMessage scheduledDate;

    public Builder() {
    }

    public Builder(MoveToAreaMessage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.areaId = message.areaId;
      this.focus = message.focus;
      // The nested scheduledDate is shared by reference, which the message's immutable fields
      // allow.
      this.scheduledDate = message.scheduledDate;
    }

    public Builder areaId(String areaId) {
      this.areaId = areaId;
      return this;
    }

    public Builder focus(FocusEnum focus) {
      this.focus = focus;
      return this;
    }

    public Builder scheduledDate(OffsetDateMessage scheduledDate) {
      this.scheduledDate = scheduledDate;
      return this;
    }

    @Override
    public MoveToAreaMessage build() {
      // Fails here when areaId or focus is null; a missing scheduledDate is allowed.
      checkRequiredFields();
      return new MoveToAreaMessage(this);
    }
  }
}
