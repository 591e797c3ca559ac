/*
 * Wire message with no fields that scopes the StateEnum protobuf enum. Every State equals any
 * other State and all hash to 0, which keeps equals and hashCode consistent.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;

public final class State extends Message {

  public State() {
  }

  private State(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    return (other instanceof State);
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * The numbers 0 to 3 are the wire encoding returned by getValue. Reordering the constants leaves
   * them unchanged, but editing a number changes what is sent.
   */
  public enum StateEnum implements ProtoEnum {
    OPEN(0),
    DELETED(1),
    CANCELED(2),
    COMPLETED(3);

    private final int value;

    private StateEnum(int value) {
      this.value = value;
    }

    @Override public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<State> {

    public Builder() {
    }

    public Builder(State message) {
      super(message);
    }

    @Override
    public State build() {
      return new State(this);
    }
  }
}
