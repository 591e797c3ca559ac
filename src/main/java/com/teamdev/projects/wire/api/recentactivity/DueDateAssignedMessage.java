/*
 * Carries a newly assigned due date, which is required, and an older date, which is optional. Both
 * are nested OffsetDateMessage values, built through the Builder and compared and hashed through
 * their own methods.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateMessage;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class DueDateAssignedMessage extends Message {

  /**
   * No DEFAULT constant exists for this nested field, so unset means null, and build() refuses
   * that.
   */
  @ProtoField(tag = 1, label = REQUIRED)
  public final OffsetDateMessage date;

  @ProtoField(tag = 2)
  public final OffsetDateMessage oldDate;

  public DueDateAssignedMessage(OffsetDateMessage date, OffsetDateMessage oldDate) {
    this.date = date;
    this.oldDate = oldDate;
  }

  private DueDateAssignedMessage(Builder builder) {
    this(builder.date, builder.oldDate);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DueDateAssignedMessage)) return false;
    DueDateAssignedMessage o = (DueDateAssignedMessage) other;
    // Nested dates are compared null-safely with their own equals, so two null oldDate values
    // count as equal.
    return equals(date, o.date)
        && equals(oldDate, o.oldDate);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = (date != null ? date.hashCode() : 0);
      result = result * 37 + (oldDate != null ? oldDate.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DueDateAssignedMessage> {

    public OffsetDateMessage date;
    public OffsetDateMessage oldDate;

    public Builder() {
    }

    /**
     * Only references are copied, so the source message and the builder share the same nested date
     * objects.
     */
    public Builder(DueDateAssignedMessage message) {
      super(message);
      if (message == null) return;
      this.date = message.date;
      this.oldDate = message.oldDate;
    }

    public Builder date(OffsetDateMessage date) {
      this.date = date;
      return this;
    }

    public Builder oldDate(OffsetDateMessage oldDate) {
      this.oldDate = oldDate;
      return this;
    }

    @Override
    public DueDateAssignedMessage build() {
      checkRequiredFields();
      return new DueDateAssignedMessage(this);
    }
  }
}
