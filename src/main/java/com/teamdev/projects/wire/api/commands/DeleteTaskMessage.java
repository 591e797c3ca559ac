/*
 * A field-less Wire protobuf message: with nothing to compare, any two instances are equal and all
 * hash to 0.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;

public final class DeleteTaskMessage extends Message {

  public DeleteTaskMessage() {
  }

  private DeleteTaskMessage(Builder builder) {
    // Even with no fields, the builder is passed on so the base class can keep builder state such
    // as unknown fields.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof DeleteTaskMessage;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<DeleteTaskMessage> {

    public Builder() {
    }

    public Builder(DeleteTaskMessage message) {
      super(message);
    }

    @Override
    public DeleteTaskMessage build() {
      return new DeleteTaskMessage(this);
    }
  }
}
