/*
 * Holds a move request as an immutable Wire protobuf message with a required focus value, a
 * required project ID and an optional scheduled date. Instances come from the public constructor,
 * which checks nothing, or from Builder, whose build first rejects missing required fields and
 * then calls the private constructor. equals and hashCode cover all three fields, and the hash is
 * cached in the inherited hashCode field after the first computation.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MoveToProjectMessage extends Message {

  /**
   * Builder does not apply these defaults: an unset projectId or focus stays null, and build
   * rejects it.
   */
  public static final String DEFAULT_PROJECTID = "";
  public static final FocusEnum DEFAULT_FOCUS = FocusEnum.INBOX;
  /**
   * Tags 1 to 3 set each field's encoding, so renumbering them breaks decoding of data written
   * with the old numbers.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = ENUM)
  public final FocusEnum focus;
  @ProtoField(label = REQUIRED, tag = 2, type = STRING)
  public final String projectId;
  /**
   * This field has no REQUIRED label, so it may stay null and build accepts that.
   */
  @ProtoField(tag = 3)
  public final OffsetDateMessage scheduledDate;

  public MoveToProjectMessage(FocusEnum focus, String projectId, OffsetDateMessage scheduledDate) {
    this.focus = focus;
    this.projectId = projectId;
    this.scheduledDate = scheduledDate;
  }

  /**
   * Reached only from build, once checkRequiredFields has passed; setBuilder then carries over the
   * builder's unknown-field data.
   */
  private MoveToProjectMessage(Builder builder) {
    this(builder.focus, builder.projectId, builder.scheduledDate);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MoveToProjectMessage)) return false;
    MoveToProjectMessage o = (MoveToProjectMessage) other;
    return equals(focus, o.focus)
        && equals(projectId, o.projectId)
        && equals(scheduledDate, o.scheduledDate);
  }

  @Override
  public int hashCode() {
    // Zero means not yet cached. For example, with focus null, projectId "a" (hash 97) and no
    // date, the steps give 0, then 0*37+97=97, then 97*37+0=3589. A message whose hash is really 0
    // is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = focus != null ? focus.hashCode() : 0;
      result = result * 37 + (projectId != null ? projectId.hashCode() : 0);
      result = result * 37 + (scheduledDate != null ? scheduledDate.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MoveToProjectMessage> {

    public FocusEnum focus;
    public String projectId;
    public OffsetDateMessage scheduledDate;

    public Builder() {
    }

    public Builder(MoveToProjectMessage message) {
      super(message);
      if (message == null) return;
      this.focus = message.focus;
      this.projectId = message.projectId;
      this.scheduledDate = message.scheduledDate;
    }

    public Builder focus(FocusEnum focus) {
      this.focus = focus;
      return this;
    }

    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder scheduledDate(OffsetDateMessage scheduledDate) {
      this.scheduledDate = scheduledDate;
      return this;
    }

    @Override
    public MoveToProjectMessage build() {
      checkRequiredFields();
      return new MoveToProjectMessage(this);
    }
  }
}
