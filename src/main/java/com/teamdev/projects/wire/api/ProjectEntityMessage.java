/*
 * Describes one project entity as a Wire message with seventeen fields. Six of them are required
 * (persistenceId, ownerId, sharing, id, shortName, fullName), two are repeated string lists (tags,
 * coOwners), and two are nested messages (sharing, driveFolderPermissions). The Builder
 * accumulates values and checks the required fields in build(). It then passes itself to the
 * private constructor, which forwards every field positionally to the public one. The public
 * constructor stores the two lists through immutableCopyOf and assigns everything else directly.
 * Equality and the cached hash code walk all seventeen fields in tag order.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;
import static java.util.Collections.emptyList;

public final class ProjectEntityMessage extends Message {

  /**
   * The defaults are listed in a different order from the tags. Each covers only a non-message
   * field: empty strings, zero, false and empty lists.
   */
  public static final String DEFAULT_AREAID = "";
  public static final String DEFAULT_DESCRIPTION = "";
  public static final String DEFAULT_DRIVEFOLDER = "";
  public static final String DEFAULT_FULLNAME = "";
  public static final String DEFAULT_ID = "";
  public static final String DEFAULT_OWNERID = "";
  public static final String DEFAULT_PERSISTENCEID = "";
  public static final String DEFAULT_SHORTNAME = "";
  public static final Long DEFAULT_VERSION = 0L;
  public static final Boolean DEFAULT_MIGRATED = false;
  public static final List<String> DEFAULT_TAGS = emptyList();
  public static final List<String> DEFAULT_COOWNERS = emptyList();
  public static final Integer DEFAULT_TIMEZONE = 0;
  public static final Boolean DEFAULT_DELETED = false;
  public static final Boolean DEFAULT_ARCHIVED = false;

  /**
   * Tags 1 to 17 follow the field declaration order, and the constructor parameters follow the
   * same order.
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
   * A nested SharingMessage that is labelled REQUIRED. It is the only required field that is not a
   * string.
   */
  @ProtoField(tag = 7, label = REQUIRED)
  public final SharingMessage sharing;

  @ProtoField(tag = 8, type = STRING, label = REPEATED)
  public final List<String> coOwners;

  @ProtoField(tag = 9, type = INT32)
  public final Integer timeZone;

  @ProtoField(tag = 10, type = STRING)
  public final String driveFolder;

  /**
   * A nested StringMapMessage with no label, unlike sharing, so the required check does not cover
   * it.
   */
  @ProtoField(tag = 11)
  public final StringMapMessage driveFolderPermissions;

  @ProtoField(tag = 12, type = BOOL)
  public final Boolean deleted;

  @ProtoField(tag = 13, type = BOOL)
  public final Boolean archived;

  /**
   * The id field is tag 14 and is separate from persistenceId at tag 1. Both are required.
   */
  @ProtoField(tag = 14, type = STRING, label = REQUIRED)
  public final String id;

  @ProtoField(tag = 15, type = STRING)
  public final String areaId;

  @ProtoField(tag = 16, type = STRING, label = REQUIRED)
  public final String shortName;

  @ProtoField(tag = 17, type = STRING, label = REQUIRED)
  public final String fullName;

  /**
   * Parameters are positional and follow tag order, so adding or reordering a field means updating
   * this signature and the private constructor's call together.
   */
  public ProjectEntityMessage(String persistenceId, Long version, Boolean migrated, String ownerId, String description, List<String> tags, SharingMessage sharing, List<String> coOwners, Integer timeZone, String driveFolder, StringMapMessage driveFolderPermissions, Boolean deleted, Boolean archived, String id, String areaId, String shortName, String fullName) {
    this.persistenceId = persistenceId;
    this.version = version;
    this.migrated = migrated;
    this.ownerId = ownerId;
    this.description = description;
    // Only tags and coOwners go through immutableCopyOf. Nested messages and scalars are stored as
    // passed.
    this.tags = immutableCopyOf(tags);
    this.sharing = sharing;
    this.coOwners = immutableCopyOf(coOwners);
    this.timeZone = timeZone;
    this.driveFolder = driveFolder;
    this.driveFolderPermissions = driveFolderPermissions;
    this.deleted = deleted;
    this.archived = archived;
    this.id = id;
    this.areaId = areaId;
    this.shortName = shortName;
    this.fullName = fullName;
  }

  private ProjectEntityMessage(Builder builder) {
    // This call must list builder fields in the exact parameter order. Swapping two same-typed
    // arguments, such as id and areaId, would still compile.
    this(builder.persistenceId, builder.version, builder.migrated, builder.ownerId, builder.description, builder.tags, builder.sharing, builder.coOwners, builder.timeZone, builder.driveFolder, builder.driveFolderPermissions, builder.deleted, builder.archived, builder.id, builder.areaId, builder.shortName, builder.fullName);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProjectEntityMessage)) return false;
    ProjectEntityMessage o = (ProjectEntityMessage)other;
    // Compares all seventeen fields in tag order and stops at the first mismatch.
    return equals(persistenceId, o.persistenceId)
        && equals(version, o.version)
        && equals(migrated, o.migrated)
        && equals(ownerId, o.ownerId)
        && equals(description, o.description)
        && equals(tags, o.tags)
        && equals(sharing, o.sharing)
        && equals(coOwners, o.coOwners)
        && equals(timeZone, o.timeZone)
        && equals(driveFolder, o.driveFolder)
        && equals(driveFolderPermissions, o.driveFolderPermissions)
        && equals(deleted, o.deleted)
        && equals(archived, o.archived)
        && equals(id, o.id)
        && equals(areaId, o.areaId)
        && equals(shortName, o.shortName)
        && equals(fullName, o.fullName);
  }

  @Override
  public int hashCode() {
    // Uses the inherited hashCode field as a cache, with 0 meaning not computed, so a hash of
    // exactly 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      // For example, a null persistenceId with version 2L and migrated true gives 0, then
      // 0*37+2=2, then 2*37+1231=1305, since Boolean.TRUE hashes to 1231.
      result = persistenceId != null ? persistenceId.hashCode() : 0;
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (migrated != null ? migrated.hashCode() : 0);
      result = result * 37 + (ownerId != null ? ownerId.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      // A null list contributes 1 here and at coOwners, while every other null field contributes
      // 0.
      result = result * 37 + (tags != null ? tags.hashCode() : 1);
      result = result * 37 + (sharing != null ? sharing.hashCode() : 0);
      result = result * 37 + (coOwners != null ? coOwners.hashCode() : 1);
      result = result * 37 + (timeZone != null ? timeZone.hashCode() : 0);
      result = result * 37 + (driveFolder != null ? driveFolder.hashCode() : 0);
      result = result * 37 + (driveFolderPermissions != null ? driveFolderPermissions.hashCode() : 0);
      result = result * 37 + (deleted != null ? deleted.hashCode() : 0);
      result = result * 37 + (archived != null ? archived.hashCode() : 0);
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (areaId != null ? areaId.hashCode() : 0);
      result = result * 37 + (shortName != null ? shortName.hashCode() : 0);
      result = result * 37 + (fullName != null ? fullName.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mirrors the message fields as mutable public fields. Setters can be chained in any order, and
   * build() reads the fields directly.
   */
  public static final class Builder extends Message.Builder<ProjectEntityMessage> {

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
    public String id;
    public String areaId;
    public String shortName;
    public String fullName;

    public Builder() {
    }

    public Builder(ProjectEntityMessage message) {
      super(message);
      // A null message leaves every field null, so build() would then fail the required-field
      // check.
      if (message == null) return;
      this.persistenceId = message.persistenceId;
      this.version = message.version;
      this.migrated = message.migrated;
      this.ownerId = message.ownerId;
      this.description = message.description;
      // Lists are taken through copyOf, but sharing and driveFolderPermissions are assigned by
      // reference, so the builder and the message share those nested instances.
      this.tags = copyOf(message.tags);
      this.sharing = message.sharing;
      this.coOwners = copyOf(message.coOwners);
      this.timeZone = message.timeZone;
      this.driveFolder = message.driveFolder;
      this.driveFolderPermissions = message.driveFolderPermissions;
      this.deleted = message.deleted;
      this.archived = message.archived;
      this.id = message.id;
      this.areaId = message.areaId;
      this.shortName = message.shortName;
      this.fullName = message.fullName;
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

    public Builder tags(List<String> tags) {
      // Only the two list setters pass their argument through checkForNulls. The scalar and
      // nested-message setters store whatever they receive, including null.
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

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder areaId(String areaId) {
      this.areaId = areaId;
      return this;
    }

    public Builder shortName(String shortName) {
      this.shortName = shortName;
      return this;
    }

    public Builder fullName(String fullName) {
      this.fullName = fullName;
      return this;
    }

    @Override
    public ProjectEntityMessage build() {
      // Checks the six REQUIRED fields before construction. The public constructor performs no
      // such check.
      checkRequiredFields();
      return new ProjectEntityMessage(this);
    }
  }
}
