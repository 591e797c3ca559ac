/*
 * Holds the fields of a project-creation command as an immutable Wire protobuf message, with a
 * nested mutable Builder as the usual way to assemble one. Values set on the Builder go through
 * build(), which checks the REQUIRED fields and then hands them to the public constructor, where
 * the co-owner list is stored as an immutable copy. A Builder can also be seeded from an existing
 * message to derive a changed copy. equals and hashCode cover the same eight fields in the same
 * order, and the hash is cached in the base class's hashCode field.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CreateProjectMessage extends Message {

  /**
   * The DEFAULT_ values are what a proto reader reports for an absent field; the constructor never
   * substitutes them, so a field passed as null stays null here.
   */
  public static final String DEFAULT_SHORTNAME = "";
  public static final String DEFAULT_FULLNAME = "";
  public static final String DEFAULT_DESCRIPTION = "";
  public static final String DEFAULT_AREAID = "";
  public static final String DEFAULT_OWNERID = "";
  public static final List<String> DEFAULT_COOWNERS = Collections.emptyList();
  public static final Integer DEFAULT_ZONEOFFSET = 0;
  public static final String DEFAULT_DRIVEFOLDER = "";

  /**
   * Tag numbers are each field's identity on the wire; changing one makes bytes written with the
   * old number land in a different field or be skipped.
   */
  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String shortName;

  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String fullName;

  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String description;

  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String areaId;

  @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
  public final String ownerId;

  @ProtoField(tag = 6, type = Datatype.STRING, label = Label.REPEATED)
  public final List<String> coOwners;

  /**
   * Encoded as INT32, so zoneOffset must fit a signed 32-bit int; no range or unit is checked
   * here.
   */
  @ProtoField(tag = 7, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer zoneOffset;

  @ProtoField(tag = 8, type = Datatype.STRING)
  public final String driveFolder;

  /**
   * Runs no required-field check, unlike build(), so a message made here directly can hold null in
   * shortName, fullName, ownerId or zoneOffset.
   */
  public CreateProjectMessage(String shortName, String fullName, String description,
      String areaId, String ownerId, List<String> coOwners, Integer zoneOffset,
      String driveFolder) {
    this.shortName = shortName;
    this.fullName = fullName;
    this.description = description;
    this.areaId = areaId;
    this.ownerId = ownerId;
    // Keeping a copy stops later edits to the caller's list from changing this message.
    this.coOwners = immutableCopyOf(coOwners);
    this.zoneOffset = zoneOffset;
    this.driveFolder = driveFolder;
  }

  private CreateProjectMessage(Builder builder) {
    this(builder.shortName, builder.fullName, builder.description, builder.areaId, builder.ownerId,
        builder.coOwners, builder.zoneOffset, builder.driveFolder);
    // Called after the fields are set; it lets the Message base class take over state the base
    // builder holds, such as fields read from the wire that this class does not declare.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof CreateProjectMessage)) {
      return false;
    }
    CreateProjectMessage o = (CreateProjectMessage) other;
    // Each pair goes through the base class's null-tolerant equals helper, so two nulls match; a
    // field added here must also be added to hashCode so equal messages keep equal hashes.
    return equals(shortName, o.shortName)
        && equals(fullName, o.fullName)
        && equals(description, o.description)
        && equals(areaId, o.areaId)
        && equals(ownerId, o.ownerId)
        && equals(coOwners, o.coOwners)
        && equals(zoneOffset, o.zoneOffset)
        && equals(driveFolder, o.driveFolder);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a message whose true hash is 0 recomputes it on each call.
    // Example with every field null: 0 through ownerId, 1 after coOwners (0*37+1), 37 after
    // zoneOffset, 1369 after driveFolder, and 1369 is cached.
    int result = hashCode;
    if (result == 0) {
      result = shortName != null ? shortName.hashCode() : 0;
      result = result * 37 + (fullName != null ? fullName.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (areaId != null ? areaId.hashCode() : 0);
      result = result * 37 + (ownerId != null ? ownerId.hashCode() : 0);
      // A null list adds 1, the same value an empty List hashes to, so null and empty co-owner
      // lists contribute alike.
      result = result * 37 + (coOwners != null ? coOwners.hashCode() : 1);
      result = result * 37 + (zoneOffset != null ? zoneOffset.hashCode() : 0);
      result = result * 37 + (driveFolder != null ? driveFolder.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Setters return this for chaining; the public fields can also be written directly, which
   * bypasses the null-element check in coOwners().
   */
  public static final class Builder extends Message.Builder<CreateProjectMessage> {

    public String shortName;

    public String fullName;

    public String description;

    public String areaId;

    public String ownerId;

    public List<String> coOwners;

    public Integer zoneOffset;

    public String driveFolder;

    public Builder() {
    }

    /**
     * super(message) runs first so the base builder copies its own state; a null message leaves
     * every field null, as the empty constructor does.
     */
    public Builder(CreateProjectMessage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.shortName = message.shortName;
      this.fullName = message.fullName;
      this.description = message.description;
      this.areaId = message.areaId;
      this.ownerId = message.ownerId;
      // copyOf gives the builder its own list, so editing coOwners here leaves the immutable list
      // inside the source message untouched.
      this.coOwners = copyOf(message.coOwners);
      this.zoneOffset = message.zoneOffset;
      this.driveFolder = message.driveFolder;
    }

    public Builder shortName(String shortName) {
      this.shortName = shortName;
      return this;
    }

    public Builder fullName(String fullName) {
      this.fullName = fullName;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder areaId(String areaId) {
      this.areaId = areaId;
      return this;
    }

    public Builder ownerId(String ownerId) {
      this.ownerId = ownerId;
      return this;
    }

    public Builder coOwners(List<String> coOwners) {
      // checkForNulls checks the list for null elements before it is stored.
      this.coOwners = checkForNulls(coOwners);
      return this;
    }

    public Builder zoneOffset(Integer zoneOffset) {
      this.zoneOffset = zoneOffset;
      return this;
    }

    public Builder driveFolder(String driveFolder) {
      this.driveFolder = driveFolder;
      return this;
    }

    @Override
    public CreateProjectMessage build() {
      // The check runs on the builder's fields before the private constructor copies them, so a
      // missing shortName, fullName, ownerId or zoneOffset fails here and no message is made.
      checkRequiredFields();
      return new CreateProjectMessage(this);
    }
  }
}
