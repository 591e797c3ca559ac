/*
 * Wire enum with numbers PROJECT 0 and AREA 1; getValue returns that number.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.ProtoEnum;

public enum ContainerType implements ProtoEnum {
  PROJECT(0),
  AREA(1);

  private final int value;

  ContainerType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
