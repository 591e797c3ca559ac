/*
 * Holds the ID of the user to remove as an immutable Wire protobuf message; ProjectCommandMessage
 * carries it in its removeCoOwner slot. Builder.build verifies the ID is present before
 * constructing, and equality and hashing rest on that ID alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectRemoveCoOwnerMessage extends Message {

  public static final String DEFAULT_USERID = "";
  /**
   * Tag 1 carries the REQUIRED label, so build throws while userId is null.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String userId;

  public ProjectRemoveCoOwnerMessage(String userId) {
    this.userId = userId;
  }

  /**
   * Only build reaches this, after validation; setBuilder carries the builder's unknown-field data
   * into the message.
   */
  private ProjectRemoveCoOwnerMessage(Builder builder) {
    this(builder.userId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectRemoveCoOwnerMessage)) return false;
    ProjectRemoveCoOwnerMessage o = (ProjectRemoveCoOwnerMessage) other;
    return equals(userId, o.userId);
  }

  @Override
  public int hashCode() {
    // Caches the ID's string hash, for example 97 for "a"; a null ID gives 0, which is recomputed
    // on every call.
    int result = hashCode;
    if (result == 0) {
      result = userId != null ? userId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProjectRemoveCoOwnerMessage> {

    public String userId;

    public Builder() {
    }

    /**
     * Copies userId from the given message; with null, the builder starts with no ID set.
     */
    public Builder(ProjectRemoveCoOwnerMessage message) {
      super(message);
      if (message == null) return;
      this.userId = message.userId;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public ProjectRemoveCoOwnerMessage build() {
      checkRequiredFields();
      return new ProjectRemoveCoOwnerMessage(this);
    }
  }
}
