/*
 * Holds one user ID as an immutable Wire protobuf message, which ProjectCommandMessage carries in
 * its addUserParticipant slot. Builder.build validates that the ID is set, and equals and hashCode
 * compare only that ID.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectAddUserParticipantMessage extends Message {

  public static final String DEFAULT_USERID = "";
  /**
   * The REQUIRED label makes build throw while userId is null; tag 1 must stay fixed for encoded
   * data to decode.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String userId;

  public ProjectAddUserParticipantMessage(String userId) {
    this.userId = userId;
  }

  /**
   * Only build reaches this, after checkRequiredFields; setBuilder then transfers the builder's
   * unknown-field data.
   */
  private ProjectAddUserParticipantMessage(Builder builder) {
    this(builder.userId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectAddUserParticipantMessage)) return false;
    ProjectAddUserParticipantMessage o = (ProjectAddUserParticipantMessage) other;
    return equals(userId, o.userId);
  }

  @Override
  public int hashCode() {
    // Caches the ID's string hash, such as 97 for "a"; a null ID leaves the cache at 0, so the
    // value is computed again each call.
    int result = hashCode;
    if (result == 0) {
      result = userId != null ? userId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProjectAddUserParticipantMessage> {

    public String userId;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing message; null gives a builder whose userId is still null.
     */
    public Builder(ProjectAddUserParticipantMessage message) {
      super(message);
      if (message == null) return;
      this.userId = message.userId;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public ProjectAddUserParticipantMessage build() {
      checkRequiredFields();
      return new ProjectAddUserParticipantMessage(this);
    }
  }
}
