/*
 * Carries the new project description as an immutable Wire protobuf message, which serves as the
 * changeDescription payload of ProjectCommandMessage. Builder.build refuses to create it while the
 * description is null, and equality and hashing depend solely on the description text.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectChangeDescriptionMessage extends Message {

  public static final String DEFAULT_DESCRIPTION = "";
  /**
   * With the REQUIRED label on tag 1, build throws while description is still null, even though a
   * default is declared above.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String description;

  public ProjectChangeDescriptionMessage(String description) {
    this.description = description;
  }

  /**
   * Only build calls this, after the required check; setBuilder keeps the builder's unknown-field
   * data.
   */
  private ProjectChangeDescriptionMessage(Builder builder) {
    this(builder.description);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectChangeDescriptionMessage)) return false;
    ProjectChangeDescriptionMessage o = (ProjectChangeDescriptionMessage) other;
    return equals(description, o.description);
  }

  @Override
  public int hashCode() {
    // The description's string hash is cached after first computation, so "a" gives 97; a null
    // description gives 0, which is recomputed each call.
    int result = hashCode;
    if (result == 0) {
      result = description != null ? description.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProjectChangeDescriptionMessage> {

    public String description;

    public Builder() {
    }

    /**
     * Pre-fills the description from an existing message; a null message leaves it unset.
     */
    public Builder(ProjectChangeDescriptionMessage message) {
      super(message);
      if (message == null) return;
      this.description = message.description;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public ProjectChangeDescriptionMessage build() {
      checkRequiredFields();
      return new ProjectChangeDescriptionMessage(this);
    }
  }
}
