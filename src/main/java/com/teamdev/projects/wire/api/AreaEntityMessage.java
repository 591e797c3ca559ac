/*
 * Immutable Wire protocol buffer message with fifteen tagged fields: ids, version, flags, tag and
 * co-owner lists, a nested sharing message, a time zone, drive folder data, and deleted and
 * archived flags. Instances come either from the public constructor or from filling an
 * AreaEntityMessage.Builder and calling build, which checks the required fields before delegating
 * to the private builder constructor. Builder(message) turns an existing message back into mutable
 * form, so changing a value means copying into a builder, setting fields and building again.
 * equals and hashCode cover all fifteen fields, and once the hash is nonzero it is cached in the
 * base class.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AreaEntityMessage extends Message {

  /**
   * These defaults are never applied by the constructor, so a scalar field left unset stays null
   * and readers have to fall back to these constants themselves.
   */
  public static final String DEFAULT_PERSISTENCEID = "";
  public static final Long DEFAULT_VERSION = 0L;
  public static final Boolean DEFAULT_MIGRATED = false;
  public static final String DEFAULT_OWNERID = "";
  public static final String DEFAULT_DESCRIPTION = "";
  public static final List<String> DEFAULT_TAGS = Collections.emptyList();
  public static final List<String> DEFAULT_COOWNERS = Collections.emptyList();
  public static final Integer DEFAULT_TIMEZONE = 0;
  public static final String DEFAULT_DRIVEFOLDER = "";
  public static final Boolean DEFAULT_DELETED = false;
  public static final Boolean DEFAULT_ARCHIVED = false;
  public static final String DEFAULT_AREAID = "";
  public static final String DEFAULT_NAME = "";

  /**
   * Tags 1, 4, 7, 14 and 15 are REQUIRED: Builder.build rejects a builder where any of them is
   * still null, but the public constructor performs no such check.
   */
  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String persistenceId;

  @ProtoField(tag = 2, type = INT64)
  public final Long version;

  @ProtoField(tag = 3, type = BOOL)
  public final Boolean migrated;

  @ProtoField(tag = 4, type = STRING, label = REQUIRED)
  public final String ownerId;

  @ProtoField(tag = 5, type = STRING)
  public final String description;

  @ProtoField(tag = 6, type = STRING, label = REPEATED)
  public final List<String> tags;

  /**
   * sharing and driveFolderPermissions carry no type attribute because they are nested message
   * fields rather than scalars.
   */
  @ProtoField(tag = 7, label = REQUIRED)
  public final SharingMessage sharing;

  @ProtoField(tag = 8, type = STRING, label = REPEATED)
  public final List<String> coOwners;

  @ProtoField(tag = 9, type = INT32)
  public final Integer timeZone;

  @ProtoField(tag = 10, type = STRING)
  public final String driveFolder;

  @ProtoField(tag = 11)
  public final StringMapMessage driveFolderPermissions;

  @ProtoField(tag = 12, type = BOOL)
  public final Boolean deleted;

  @ProtoField(tag = 13, type = BOOL)
  public final Boolean archived;

  @ProtoField(tag = 14, type = STRING, label = REQUIRED)
  public final String areaId;

  @ProtoField(tag = 15, type = STRING, label = REQUIRED)
  public final String name;

  /**
   * Only the two list fields go through immutableCopyOf; every other argument, nested messages
   * included, is assigned as passed, and nothing here checks the REQUIRED fields for null.
   */
  public AreaEntityMessage(String persistenceId, Long version, Boolean migrated, String ownerId,
      String description, List<String> tags, SharingMessage sharing, List<String> coOwners,
      Integer timeZone, String driveFolder, StringMapMessage driveFolderPermissions, Boolean deleted,
      Boolean archived, String areaId, String name) {
    this.persistenceId = persistenceId;
    this.version = version;
    this.migrated = migrated;
    this.ownerId = ownerId;
    this.description = description;
    this.tags = immutableCopyOf(tags);
    this.sharing = sharing;
    this.coOwners = immutableCopyOf(coOwners);
    this.timeZone = timeZone;
    this.driveFolder = driveFolder;
    this.driveFolderPermissions = driveFolderPermissions;
    this.deleted = deleted;
    this.archived = archived;
    this.areaId = areaId;
    this.name = name;
  }

  /**
   * Called only from Builder.build after checkRequiredFields has passed; setBuilder hands the
   * builder to the Message base class so state it keeps there carries into the new message.
   */
  private AreaEntityMessage(Builder builder) {
    this(builder.persistenceId, builder.version, builder.migrated, builder.ownerId,
        builder.description, builder.tags, builder.sharing, builder.coOwners, builder.timeZone,
        builder.driveFolder, builder.driveFolderPermissions, builder.deleted, builder.archived,
        builder.areaId, builder.name);
    setBuilder(builder);
  }

  /**
   * Compares all fifteen fields in declaration order through the base class equals helper; the &&
   * chain stops at the first field that differs.
   */
  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AreaEntityMessage)) return false;
    AreaEntityMessage o = (AreaEntityMessage) other;
    return equals(persistenceId, o.persistenceId) && equals(version, o.version) &&
        equals(migrated, o.migrated) && equals(ownerId, o.ownerId) &&
        equals(description, o.description) && equals(tags, o.tags) && equals(sharing, o.sharing) &&
        equals(coOwners, o.coOwners) && equals(timeZone, o.timeZone) &&
        equals(driveFolder, o.driveFolder) &&
        equals(driveFolderPermissions, o.driveFolderPermissions) && equals(deleted, o.deleted) &&
        equals(archived, o.archived) && equals(areaId, o.areaId) && equals(name, o.name);
  }

  /**
   * Builds a polynomial hash with multiplier 37 over all fields and stores it in the inherited
   * hashCode field, where 0 means not yet computed. A null scalar adds 0 but a null list adds 1,
   * the same as an empty List hashes to. If the total happens to be 0 it is recomputed on every
   * call.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Worked example: with persistenceId hashing to h and every other field null, the result is
      // h*37^14 plus 1*37^9 from tags plus 1*37^7 from coOwners, all in wrapping int arithmetic.
      result = persistenceId != null ? persistenceId.hashCode() : 0;
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (migrated != null ? migrated.hashCode() : 0);
      result = result * 37 + (ownerId != null ? ownerId.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (tags != null ? tags.hashCode() : 1);
      result = result * 37 + (sharing != null ? sharing.hashCode() : 0);
      result = result * 37 + (coOwners != null ? coOwners.hashCode() : 1);
      result = result * 37 + (timeZone != null ? timeZone.hashCode() : 0);
      result = result * 37 + (driveFolder != null ? driveFolder.hashCode() : 0);
      result = result * 37 + (driveFolderPermissions != null ? driveFolderPermissions.hashCode() : 0);
      result = result * 37 + (deleted != null ? deleted.hashCode() : 0);
      result = result * 37 + (archived != null ? archived.hashCode() : 0);
      result = result * 37 + (areaId != null ? areaId.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable, chainable holder for the same fifteen fields. Its public fields may also be assigned
   * directly. Unlike the public message constructor, build enforces the REQUIRED labels.
   */
  public static final class Builder extends Message.Builder<AreaEntityMessage> {

    public String persistenceId;
    public Long version;
    public Boolean migrated;
    public String ownerId;
    public String description;
    public List<String> tags;
    public SharingMessage sharing;
    public List<String> coOwners;
    public Integer timeZone;
    public String driveFolder;
    public StringMapMessage driveFolderPermissions;
    public Boolean deleted;
    public Boolean archived;
    public String areaId;
    public String name;

    public Builder() {
    }

    /**
     * super(message) runs first even when message is null, and a null message then leaves every
     * field null. The lists pass through copyOf, and the other fields, nested messages included,
     * are assigned by reference.
     */
    public Builder(AreaEntityMessage message) {
      super(message);
      if (message == null) return;
      this.persistenceId = message.persistenceId;
      this.version = message.version;
      this.migrated = message.migrated;
      this.ownerId = message.ownerId;
      this.description = message.description;
      this.tags = copyOf(message.tags);
      this.sharing = message.sharing;
      this.coOwners = copyOf(message.coOwners);
      this.timeZone = message.timeZone;
      this.driveFolder = message.driveFolder;
      this.driveFolderPermissions = message.driveFolderPermissions;
      this.deleted = message.deleted;
      this.archived = message.archived;
      this.areaId = message.areaId;
      this.name = message.name;
    }

    public Builder persistenceId(String persistenceId) {
      this.persistenceId = persistenceId;
      return this;
    }

    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    public Builder migrated(Boolean migrated) {
      this.migrated = migrated;
      return this;
    }

    public Builder ownerId(String ownerId) {
      this.ownerId = ownerId;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    /**
     * checkForNulls screens the list for null elements before it is stored; coOwners below does
     * the same.
     */
    public Builder tags(List<String> tags) {
      this.tags = checkForNulls(tags);
      return this;
    }

    public Builder sharing(SharingMessage sharing) {
      this.sharing = sharing;
      return this;
    }

    public Builder coOwners(List<String> coOwners) {
      this.coOwners = checkForNulls(coOwners);
      return this;
    }

    public Builder timeZone(Integer timeZone) {
      this.timeZone = timeZone;
      return this;
    }

    public Builder driveFolder(String driveFolder) {
      this.driveFolder = driveFolder;
      return this;
    }

    public Builder driveFolderPermissions(StringMapMessage driveFolderPermissions) {
      this.driveFolderPermissions = driveFolderPermissions;
      return this;
    }

    public Builder deleted(Boolean deleted) {
      this.deleted = deleted;
      return this;
    }

    public Builder archived(Boolean archived) {
      this.archived = archived;
      return this;
    }

    public Builder areaId(String areaId) {
      this.areaId = areaId;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Fails if persistenceId, ownerId, sharing, areaId or name is still null; otherwise it builds
     * through the private constructor.
     */
    @Override public AreaEntityMessage build() {
      checkRequiredFields();
      return new AreaEntityMessage(this);
    }
  }
}
