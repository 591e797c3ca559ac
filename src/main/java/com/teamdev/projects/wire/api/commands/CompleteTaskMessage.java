/*
 * An empty Wire protobuf message that signals task completion. With no fields, every instance
 * equals every other one.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;

public final class CompleteTaskMessage extends Message {

  public CompleteTaskMessage() {}

  private CompleteTaskMessage(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CompleteTaskMessage;
  }

  @Override
  public int hashCode() {
    // The constant 0 keeps the hash consistent with equals, which treats all instances as equal.
    return 0;
  }

  public static final class Builder extends Message.Builder<CompleteTaskMessage> {

    public Builder() {}

    public Builder(CompleteTaskMessage message) {
      super(message);
    }

    @Override
    public CompleteTaskMessage build() {
      return new CompleteTaskMessage(this);
    }
  }
}
