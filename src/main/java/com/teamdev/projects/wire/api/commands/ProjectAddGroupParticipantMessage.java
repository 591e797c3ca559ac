/*
 * Wraps a single user ID as an immutable Wire protobuf message, used as the addGroupParticipant
 * payload of ProjectCommandMessage. Builder.build checks that the ID is present before creating
 * the message; equality and hashing depend only on that ID.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectAddGroupParticipantMessage extends Message {

  public static final String DEFAULT_USERID = "";
  /**
   * Tag 1 with the REQUIRED label: a null userId makes build throw instead of producing a message.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String userId;

  public ProjectAddGroupParticipantMessage(String userId) {
    this.userId = userId;
  }

  /**
   * Called only by build once required fields have been checked; setBuilder copies over the
   * builder's unknown-field data.
   */
  private ProjectAddGroupParticipantMessage(Builder builder) {
    this(builder.userId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectAddGroupParticipantMessage)) return false;
    ProjectAddGroupParticipantMessage o = (ProjectAddGroupParticipantMessage) other;
    return equals(userId, o.userId);
  }

  @Override
  public int hashCode() {
    // The cached value is the ID's string hash, for example 97 for "a"; when the ID is null the
    // result is 0, so it is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = userId != null ? userId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProjectAddGroupParticipantMessage> {

    public String userId;

    public Builder() {
    }

    /**
     * Copies the ID from the given message; passing null skips the copy and leaves an empty
     * builder.
     */
    public Builder(ProjectAddGroupParticipantMessage message) {
      super(message);
      if (message == null) return;
      this.userId = message.userId;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public ProjectAddGroupParticipantMessage build() {
      checkRequiredFields();
      return new ProjectAddGroupParticipantMessage(this);
    }
  }
}
