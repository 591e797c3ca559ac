/*
 * Carries one user ID as an immutable Wire protobuf message; ProjectCommandMessage holds it in its
 * addCoOwner slot. Builder.build rejects a missing ID before constructing, while the public
 * constructor accepts any value, including null.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectAddCoOwnerMessage extends Message {

  public static final String DEFAULT_USERID = "";
  /**
   * Because of the REQUIRED label, build throws while userId is still null; tag 1 fixes its
   * encoding.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String userId;

  public ProjectAddCoOwnerMessage(String userId) {
    this.userId = userId;
  }

  /**
   * Reached only from build after validation; setBuilder brings along the builder's unknown-field
   * data.
   */
  private ProjectAddCoOwnerMessage(Builder builder) {
    this(builder.userId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectAddCoOwnerMessage)) return false;
    ProjectAddCoOwnerMessage o = (ProjectAddCoOwnerMessage) other;
    return equals(userId, o.userId);
  }

  @Override
  public int hashCode() {
    // The hash is just the ID's string hash, cached after first use, so "a" gives 97; a null ID
    // gives 0, which is never treated as cached.
    int result = hashCode;
    if (result == 0) {
      result = userId != null ? userId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProjectAddCoOwnerMessage> {

    public String userId;

    public Builder() {
    }

    /**
     * Starts from an existing message's ID; with a null message, userId stays null and build would
     * reject it.
     */
    public Builder(ProjectAddCoOwnerMessage message) {
      super(message);
      if (message == null) return;
      this.userId = message.userId;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public ProjectAddCoOwnerMessage build() {
      checkRequiredFields();
      return new ProjectAddCoOwnerMessage(this);
    }
  }
}
