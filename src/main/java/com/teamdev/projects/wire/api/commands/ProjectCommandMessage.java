/*
 * Packs one project command into an immutable Wire protobuf message: a required Type and project
 * ID, plus eleven optional payload slots that hold the per-command messages such as
 * ProjectAddCoOwnerMessage or ProjectChangeAreaMessage. A caller sets type and projectId on
 * Builder, attaches a payload and calls build, which validates only the two required fields.
 * equals and hashCode walk all thirteen fields, and the nested Type enum supplies each command
 * kind's wire number.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ProjectCommandMessage extends Message {

  /**
   * Builder never applies these defaults; if type or projectId is left unset it stays null, and
   * build throws.
   */
  public static final String DEFAULT_PROJECTID = "";
  public static final Type DEFAULT_TYPE = Type.CREATE_PROJECT;
  /**
   * Tags 1 and 2 are the required header; they must keep their numbers for already encoded
   * commands to decode.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = ENUM)
  public final Type type;
  @ProtoField(label = REQUIRED, tag = 2, type = STRING)
  public final String projectId;
  /**
   * Tags 3 to 13 are the payload slots, and all of them are optional. Nothing here ties them to
   * type: build accepts zero, one or several slots filled at once, so keeping type and the filled
   * slot in step is left to whoever builds the message.
   */
  @ProtoField(tag = 3)
  public final CreateProjectMessage createProject;
  @ProtoField(tag = 4)
  public final ProjectAddCoOwnerMessage addCoOwner;
  @ProtoField(tag = 5)
  public final ProjectRemoveCoOwnerMessage removeCoOwner;
  @ProtoField(tag = 6)
  public final ProjectAddUserParticipantMessage addUserParticipant;
  @ProtoField(tag = 7)
  public final ProjectRemoveUserParticipantMessage removeUserParticipant;
  @ProtoField(tag = 8)
  public final ProjectAddGroupParticipantMessage addGroupParticipant;
  @ProtoField(tag = 9)
  public final ProjectRemoveGroupParticipantMessage removeGroupParticipant;
  @ProtoField(tag = 10)
  public final ProjectRenameMessage renameProject;
  @ProtoField(tag = 11)
  public final ProjectChangeDescriptionMessage changeDescription;
  @ProtoField(tag = 12)
  public final ProjectChangeAreaMessage changeArea;
  @ProtoField(tag = 13)
  public final ProjectRemoveFromAreaMessage removeFromArea;

  /**
   * Assigns all thirteen fields with no checks, so calling it directly bypasses the required-field
   * validation done by Builder.build.
   */
  public ProjectCommandMessage(Type type, String projectId, CreateProjectMessage createProject, ProjectAddCoOwnerMessage addCoOwner, ProjectRemoveCoOwnerMessage removeCoOwner, ProjectAddUserParticipantMessage addUserParticipant, ProjectRemoveUserParticipantMessage removeUserParticipant, ProjectAddGroupParticipantMessage addGroupParticipant, ProjectRemoveGroupParticipantMessage removeGroupParticipant, ProjectRenameMessage renameProject, ProjectChangeDescriptionMessage changeDescription, ProjectChangeAreaMessage changeArea, ProjectRemoveFromAreaMessage removeFromArea) {
    this.type = type;
    this.projectId = projectId;
    this.createProject = createProject;
    this.addCoOwner = addCoOwner;
    this.removeCoOwner = removeCoOwner;
    this.addUserParticipant = addUserParticipant;
    this.removeUserParticipant = removeUserParticipant;
    this.addGroupParticipant = addGroupParticipant;
    this.removeGroupParticipant = removeGroupParticipant;
    this.renameProject = renameProject;
    this.changeDescription = changeDescription;
    this.changeArea = changeArea;
    this.removeFromArea = removeFromArea;
  }

  /**
   * Reached only from build, once checkRequiredFields has passed; setBuilder then copies the
   * builder's unknown-field data.
   */
  private ProjectCommandMessage(Builder builder) {
    this(builder.type, builder.projectId, builder.createProject, builder.addCoOwner, builder.removeCoOwner, builder.addUserParticipant, builder.removeUserParticipant, builder.addGroupParticipant, builder.removeGroupParticipant, builder.renameProject, builder.changeDescription, builder.changeArea, builder.removeFromArea);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectCommandMessage)) return false;
    ProjectCommandMessage o = (ProjectCommandMessage) other;
    // Uses the inherited null-safe equals helper, so two commands are equal only when type,
    // projectId and every payload slot match, including which slots are null.
    return equals(type, o.type)
        && equals(projectId, o.projectId)
        && equals(createProject, o.createProject)
        && equals(addCoOwner, o.addCoOwner)
        && equals(removeCoOwner, o.removeCoOwner)
        && equals(addUserParticipant, o.addUserParticipant)
        && equals(removeUserParticipant, o.removeUserParticipant)
        && equals(addGroupParticipant, o.addGroupParticipant)
        && equals(removeGroupParticipant, o.removeGroupParticipant)
        && equals(renameProject, o.renameProject)
        && equals(changeDescription, o.changeDescription)
        && equals(changeArea, o.changeArea)
        && equals(removeFromArea, o.removeFromArea);
  }

  @Override
  public int hashCode() {
    // Cached after the first nonzero result. Each later field multiplies the running value by 37,
    // so the type's hash ends up scaled by 37 to the twelfth power and wraps around in int
    // arithmetic. Enum hashCode is identity-based, so the same command can hash differently in
    // another JVM run, although equals is unaffected. A null type with only projectId "a" set
    // gives 97 after the second step, which is then multiplied by 37 eleven more times.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (projectId != null ? projectId.hashCode() : 0);
      result = result * 37 + (createProject != null ? createProject.hashCode() : 0);
      result = result * 37 + (addCoOwner != null ? addCoOwner.hashCode() : 0);
      result = result * 37 + (removeCoOwner != null ? removeCoOwner.hashCode() : 0);
      result = result * 37 + (addUserParticipant != null ? addUserParticipant.hashCode() : 0);
      result = result * 37 + (removeUserParticipant != null ? removeUserParticipant.hashCode() : 0);
      result = result * 37 + (addGroupParticipant != null ? addGroupParticipant.hashCode() : 0);
      result = result * 37 + (removeGroupParticipant != null ? removeGroupParticipant.hashCode() : 0);
      result = result * 37 + (renameProject != null ? renameProject.hashCode() : 0);
      result = result * 37 + (changeDescription != null ? changeDescription.hashCode() : 0);
      result = result * 37 + (changeArea != null ? changeArea.hashCode() : 0);
      result = result * 37 + (removeFromArea != null ? removeFromArea.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Lists the command kinds with the numbers getValue reports for encoding. These are not the
   * payload tags: ADD_CO_OWNER is 2 while addCoOwner uses tag 4, and ADD_USER_PARTICIPANT is 3
   * while addUserParticipant uses tag 6.
   */
  public enum Type implements ProtoEnum {
    CREATE_PROJECT(1),
    ADD_CO_OWNER(2),
    ADD_USER_PARTICIPANT(3),
    ADD_GROUP_PARTICIPANT(4),
    REMOVE_CO_OWNER(5),
    REMOVE_USER_PARTICIPANT(6),
    REMOVE_GROUP_PARTICIPANT(7),
    CHANGE_PROJECT_FULL_NAME(8),
    CHANGE_PROJECT_DESCRIPTION(9),
    CHANGE_PROJECT_AREA(10),
    REMOVE_FROM_AREA(11);

    /**
     * The protobuf number for this constant; changing it changes how stored or sent commands
     * decode.
     */
    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * A mutable builder with public fields whose setters return this for chaining; each build call
   * creates a new message, so the builder can be adjusted and built again.
   */
  public static final class Builder extends Message.Builder<ProjectCommandMessage> {

    public Type type;
    public String projectId;
    public CreateProjectMessage createProject;
    public ProjectAddCoOwnerMessage addCoOwner;
    public ProjectRemoveCoOwnerMessage removeCoOwner;
    public ProjectAddUserParticipantMessage addUserParticipant;
    public ProjectRemoveUserParticipantMessage removeUserParticipant;
    public ProjectAddGroupParticipantMessage addGroupParticipant;
    public ProjectRemoveGroupParticipantMessage removeGroupParticipant;
    public ProjectRenameMessage renameProject;
    public ProjectChangeDescriptionMessage changeDescription;
    public ProjectChangeAreaMessage changeArea;
    public ProjectRemoveFromAreaMessage removeFromArea;

    public Builder() {
    }

    /**
     * Starts from an existing command, taking its field references and, via super, its unknown
     * fields; with null, the copy is skipped and every field stays null.
     */
    public Builder(ProjectCommandMessage message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.projectId = message.projectId;
      this.createProject = message.createProject;
      this.addCoOwner = message.addCoOwner;
      this.removeCoOwner = message.removeCoOwner;
      this.addUserParticipant = message.addUserParticipant;
      this.removeUserParticipant = message.removeUserParticipant;
      this.addGroupParticipant = message.addGroupParticipant;
      this.removeGroupParticipant = message.removeGroupParticipant;
      this.renameProject = message.renameProject;
      this.changeDescription = message.changeDescription;
      this.changeArea = message.changeArea;
      this.removeFromArea = message.removeFromArea;
    }

    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder createProject(CreateProjectMessage createProject) {
      this.createProject = createProject;
      return this;
    }

    public Builder addCoOwner(ProjectAddCoOwnerMessage addCoOwner) {
      this.addCoOwner = addCoOwner;
      return this;
    }

    public Builder removeCoOwner(ProjectRemoveCoOwnerMessage removeCoOwner) {
      this.removeCoOwner = removeCoOwner;
      return this;
    }

    public Builder addUserParticipant(ProjectAddUserParticipantMessage addUserParticipant) {
      this.addUserParticipant = addUserParticipant;
      return this;
    }

    public Builder removeUserParticipant(ProjectRemoveUserParticipantMessage removeUserParticipant) {
      this.removeUserParticipant = removeUserParticipant;
      return this;
    }

    public Builder addGroupParticipant(ProjectAddGroupParticipantMessage addGroupParticipant) {
      this.addGroupParticipant = addGroupParticipant;
      return this;
    }

    public Builder removeGroupParticipant(ProjectRemoveGroupParticipantMessage removeGroupParticipant) {
      this.removeGroupParticipant = removeGroupParticipant;
      return this;
    }

    public Builder renameProject(ProjectRenameMessage renameProject) {
      this.renameProject = renameProject;
      return this;
    }

    public Builder changeDescription(ProjectChangeDescriptionMessage changeDescription) {
      this.changeDescription = changeDescription;
      return this;
    }

    public Builder changeArea(ProjectChangeAreaMessage changeArea) {
      this.changeArea = changeArea;
      return this;
    }

    public Builder removeFromArea(ProjectRemoveFromAreaMessage removeFromArea) {
      this.removeFromArea = removeFromArea;
      return this;
    }

    /**
     * checkRequiredFields rejects a null type or projectId before anything is constructed; the
     * payload slots are not inspected.
     */
    @Override
    public ProjectCommandMessage build() {
      checkRequiredFields();
      return new ProjectCommandMessage(this);
    }
  }
}
