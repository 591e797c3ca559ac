/*
 * A Wire protobuf message requesting a new area. It has a required name, owner id and timezone
 * offset, an optional description and drive folder id, and a repeated list of co-owner ids. A
 * Builder collects the values, build checks the three required fields, and the private constructor
 * stores them with an unmodifiable copy of the co-owner list. equals and hashCode cover all six
 * fields in declaration order and cache the hash.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CreateAreaMessage extends Message {

  /**
   * These are defaults for absent fields. The constructors do not substitute them, so unset
   * optional fields stay null.
   */
  public static final String DEFAULT_DESCRIPTION = "";
  public static final String DEFAULT_DRIVEFOLDER = "";
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_OWNERID = "";
  public static final List<String> DEFAULT_COOWNERS = Collections.emptyList();
  public static final Integer DEFAULT_ZONEOFFSET =
      0;

  /**
   * The name of the new area
   */
  @ProtoField(tag = 1, label = REQUIRED, type = STRING)
  public final String name;

  /**
   * The owner of the new area
   */
  @ProtoField(tag = 2, label = REQUIRED, type = STRING)
  public final String ownerId;

  /**
   * An optional description of the new area
   */
  @ProtoField(tag = 3, type = STRING)
  public final String description;

  /**
   * The co-owners of the new area
   */
  @ProtoField(tag = 4, label = REPEATED, type = STRING)
  public final List<String> coOwners;

  /**
   * The timezone offset
   */
  @ProtoField(tag = 5, label = REQUIRED, type = INT32)
  public final Integer zoneOffset;

  /**
   * The id of the area's drive folder
   */
  @ProtoField(tag = 6, type = STRING)
  public final String driveFolder;

  /**
   * Unlike Builder.build, this does no required-field check, so it accepts nulls for name, ownerId
   * and zoneOffset.
   */
  public CreateAreaMessage(String name, String ownerId, String description,
      List<String> coOwners, Integer zoneOffset, String driveFolder) {
    this.name = name;
    this.ownerId = ownerId;
    this.description = description;
    // Stores an unmodifiable copy, so later changes to the caller's list do not alter the message.
    this.coOwners = immutableCopyOf(coOwners);
    this.zoneOffset = zoneOffset;
    this.driveFolder = driveFolder;
  }

  private CreateAreaMessage(Builder builder) {
    this(builder.name, builder.ownerId, builder.description, builder.coOwners, builder.zoneOffset, builder.driveFolder);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != this) {
      if (!(obj instanceof CreateAreaMessage)) return false;
      CreateAreaMessage o = (CreateAreaMessage) obj;
      return equals(name, o.name)
             && equals(ownerId, o.ownerId)
             && equals(description, o.description)
             && equals(coOwners, o.coOwners)
             && equals(zoneOffset, o.zoneOffset)
             && equals(driveFolder, o.driveFolder);
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      result = result * 37 + (ownerId != null ? ownerId.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      // A null co-owner list contributes 1, the hash of an empty List, so null and empty lists
      // hash alike. Other null fields contribute 0.
      result = result * 37 + (coOwners != null ? coOwners.hashCode() : 1);
      result = result * 37 + (zoneOffset != null ? zoneOffset.hashCode() : 0);
      result = result * 37 + (driveFolder != null ? driveFolder.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CreateAreaMessage> {

    public String name;
    public String ownerId;
    public String description;
    public List<String> coOwners;
    public Integer zoneOffset;
    public String driveFolder;

    public Builder() {}

    public Builder(CreateAreaMessage message) {
      super(message);
      if (message == null) return;
      this.name = message.name;
      this.ownerId = message.ownerId;
      this.description = message.description;
      // Takes a separate copy, so adding co-owners through the builder leaves the source message
      // unchanged.
      this.coOwners = copyOf(message.coOwners);
      this.zoneOffset = message.zoneOffset;
      this.driveFolder = message.driveFolder;
    }

    /**
     * The name of the new area
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * The owner of the new area
     */
    public Builder ownerId(String ownerId) {
      this.ownerId = ownerId;
      return this;
    }

    /**
     * An optional description of the new area
     */
    public Builder description(String description) {
      this.description = description;
      return this;
    }

    /**
     * The co-owners of the new area
     */
    public Builder coOwners(List<String> coOwners) {
      // Rejects a list that contains null elements.
      this.coOwners = checkForNulls(coOwners);
      return this;
    }

    /**
     * The timezone offset
     */
    public Builder zoneOffset(Integer zoneOffset) {
      this.zoneOffset = zoneOffset;
      return this;
    }

    /**
     * The id of the area's drive folder
     */
    public Builder driveFolder(String driveFolder) {
      this.driveFolder = driveFolder;
      return this;
    }

    @Override
    public CreateAreaMessage build() {
      // Throws if name, ownerId or zoneOffset is null. description, driveFolder and coOwners may
      // be left unset, and empty strings pass.
      checkRequiredFields();
      return new CreateAreaMessage(this);
    }
  }
}
