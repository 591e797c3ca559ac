/*
 * Holds the target area ID as an immutable Wire protobuf message; ProjectCommandMessage carries it
 * in its changeArea slot. Builder.build rejects a missing area ID before constructing, while the
 * public constructor performs no check.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectChangeAreaMessage extends Message {

  public static final String DEFAULT_AREAID = "";
  /**
   * Tag 1 with the REQUIRED label: build throws while areaId is null.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String areaId;

  public ProjectChangeAreaMessage(String areaId) {
    this.areaId = areaId;
  }

  /**
   * Used by build after validation; setBuilder carries over unknown-field data from the builder.
   */
  private ProjectChangeAreaMessage(Builder builder) {
    this(builder.areaId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectChangeAreaMessage)) return false;
    ProjectChangeAreaMessage o = (ProjectChangeAreaMessage) other;
    return equals(areaId, o.areaId);
  }

  @Override
  public int hashCode() {
    // Uses the area ID's string hash, cached once nonzero, so "a" gives 97; a null area ID gives 0
    // and is rehashed each time.
    int result = hashCode;
    if (result == 0) {
      result = areaId != null ? areaId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProjectChangeAreaMessage> {

    public String areaId;

    public Builder() {
    }

    /**
     * Copies areaId from the message; for null the builder stays empty.
     */
    public Builder(ProjectChangeAreaMessage message) {
      super(message);
      if (message == null) return;
      this.areaId = message.areaId;
    }

    public Builder areaId(String areaId) {
      this.areaId = areaId;
      return this;
    }

    @Override
    public ProjectChangeAreaMessage build() {
      checkRequiredFields();
      return new ProjectChangeAreaMessage(this);
    }
  }
}
