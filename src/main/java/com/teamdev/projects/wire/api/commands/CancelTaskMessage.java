/*
 * An empty Wire protobuf message that signals a task cancellation and carries no fields. It can be
 * created directly or through its Builder.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;

public final class CancelTaskMessage extends Message {

  public CancelTaskMessage() {}

  private CancelTaskMessage(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    // Any two instances are equal because there are no fields, and hashCode returns the constant 0
    // to stay consistent with that.
    return obj instanceof CancelTaskMessage;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<CancelTaskMessage> {

    public Builder() {}

    public Builder(CancelTaskMessage message) {
      super(message);
    }

    @Override
    public CancelTaskMessage build() {
      return new CancelTaskMessage(this);
    }
  }
}
