/*
 * A Wire protobuf message with one required enum field, the task's new focus. Callers fill the
 * nested Builder, and its build method checks that the field is set before calling the private
 * constructor.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ChangeTaskFocusMessage extends Message {

  /**
   * This is the default for the field when it is absent. Neither constructor applies it, so a null
   * newFocus stays null.
   */
  public static final FocusEnum DEFAULT_NEWFOCUS = FocusEnum.INBOX;

  @ProtoField(tag = 1, label = REQUIRED, type = ENUM)
  public final FocusEnum newFocus;

  public ChangeTaskFocusMessage(FocusEnum newFocus) {
    this.newFocus = newFocus;
  }

  private ChangeTaskFocusMessage(Builder builder) {
    this(builder.newFocus);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this ||
           obj instanceof ChangeTaskFocusMessage && equals(newFocus, ((ChangeTaskFocusMessage) obj).newFocus);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A null
    // focus yields 0, so that hash is recomputed on every call.
    int result = hashCode;
    return result != 0 ? result :
           (hashCode = newFocus != null ? newFocus.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<ChangeTaskFocusMessage> {

    public FocusEnum newFocus;

    public Builder() {}

    public Builder(ChangeTaskFocusMessage message) {
      super(message);
      if (message == null) return;
      this.newFocus = message.newFocus;
    }

    /**
     * The new focus for the task
     */
    public Builder newFocus(FocusEnum newFocus) {
      this.newFocus = newFocus;
      return this;
    }

    @Override
    public ChangeTaskFocusMessage build() {
      // Throws if newFocus was never set, because the field is REQUIRED.
      checkRequiredFields();
      return new ChangeTaskFocusMessage(this);
    }
  }
}
