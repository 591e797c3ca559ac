/*
 * Describes one tag entity as a Wire message. It holds a persistence id, an optional version, a
 * migrated flag, a name, an optional parent, a container type and value, and the persistence ids
 * of its children. Five fields are REQUIRED: persistenceId, migrated, name, cType and
 * containerValue. Builder.build checks them before the private constructor delegates to the public
 * one and calls setBuilder. Equality covers all eight fields, and the hash is computed once and
 * cached in the inherited hashCode field.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TagEntityMessage extends Message {

  /**
   * Default constants per field; DEFAULT_CTYPE is ContainerType.PROJECT and DEFAULT_VERSION is 0,
   * but neither the constructor nor the builder fills them in, so unset fields remain null on the
   * instance.
   */
  public static final String DEFAULT_CONTAINERVALUE = "";
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_PARENT = "";
  public static final String DEFAULT_PERSISTENCEID = "";
  public static final Long DEFAULT_VERSION = 0L;
  public static final Boolean DEFAULT_MIGRATED = false;
  public static final ContainerType DEFAULT_CTYPE = ContainerType.PROJECT;
  public static final List<String> DEFAULT_CHILDREN = Collections
      .<String>emptyList();

  /**
   * unique id of the entity
   *
   */
  @ProtoField(
      tag = 1,
      label = REQUIRED,
      type = STRING
  )
  public final String persistenceId;

  /**
   * Boxed Long, so an unset version is null rather than 0, and it hashes as 0 while null.
   */
  @ProtoField(
      tag = 2,
      type = INT64
  )
  public final Long version;

  /**
   * flag to show if the entity is migrated
   *
   */
  @ProtoField(
      tag = 3,
      label = REQUIRED,
      type = BOOL
  )
  public final Boolean migrated;

  /**
   * general property, name of the referenced item
   *
   */
  @ProtoField(
      tag = 4,
      label = REQUIRED,
      type = STRING
  )
  public final String name;

  /**
   * general property, reference to the parent entity
   *
   */
  @ProtoField(
      tag = 5,
      type = STRING
  )
  public final String parent;

  /**
   * REQUIRED and never defaulted here, so leaving cType unset is caught by the check in
   * Builder.build rather than falling back to DEFAULT_CTYPE.
   */
  @ProtoField(
      tag = 6,
      label = REQUIRED,
      type = ENUM
  )
  public final ContainerType cType;

  @ProtoField(
      tag = 7,
      label = REQUIRED,
      type = STRING
  )
  public final String containerValue;

  /**
   * List of the persistence ids of the child objects
   *
   */
  @ProtoField(
      label = REPEATED,
      tag = 8,
      type = STRING
  )
  public final List<String> children;

  private TagEntityMessage(Builder builder) {
		this(builder.persistenceId, builder.version, builder.migrated, builder.name, builder.parent, builder.cType, builder.containerValue, builder.children);
    setBuilder(builder);
  }

  /**
   * @param persistenceId unique id of the entity
   * @param migrated flag to show if the entity is migrated
   * @param name general property, name of the referenced item
   * @param parent general property, reference to the parent entity
   * @param children List of the persistence ids of the child objects
   */
  public TagEntityMessage(String persistenceId, Long version, Boolean migrated, String name, String parent, ContainerType cType, String containerValue, List<String> children) {
    // Singular values are stored as given and only children goes through immutableCopyOf; no
    // REQUIRED check happens on this path.
    this.persistenceId = persistenceId;
    this.version = version;
    this.migrated = migrated;
    this.name = name;
    this.parent = parent;
    this.cType = cType;
    this.containerValue = containerValue;
    this.children = immutableCopyOf(children);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TagEntityMessage)) return false;
    TagEntityMessage o = (TagEntityMessage) other;
    // Compares all eight fields in declaration order and returns false at the first one that
    // differs.
    return equals(persistenceId, o.persistenceId)
        && equals(version, o.version)
        && equals(migrated, o.migrated)
        && equals(name, o.name)
        && equals(parent, o.parent)
        && equals(cType, o.cType)
        && equals(containerValue, o.containerValue)
        && equals(children, o.children);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Seven singular fields add 0 when null and children adds 1. For persistenceId "a" and
      // version null, the first two steps give 97 and 97*37 = 3589; migrated false would then add
      // Boolean's hash 1237.
      result = persistenceId != null ? persistenceId.hashCode() : 0;
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (migrated != null ? migrated.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (parent != null ? parent.hashCode() : 0);
      result = result * 37 + (cType != null ? cType.hashCode() : 0);
      result = result * 37 + (containerValue != null ? containerValue.hashCode() : 0);
      result = result * 37 + (children != null ? children.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TagEntityMessage> {

    public String persistenceId;
    public Long version;
    public Boolean migrated;
    public String name;
    public String parent;
    public ContainerType cType;
    public String containerValue;
    public List<String> children;

    public Builder() {
    }

    /**
     * Copies every field from the message; children passes through copyOf, while the other fields
     * are assigned directly.
     */
    public Builder(TagEntityMessage message) {
      super(message);
      if (message == null) return;
      this.persistenceId = message.persistenceId;
      this.version = message.version;
      this.migrated = message.migrated;
      this.name = message.name;
      this.parent = message.parent;
      this.cType = message.cType;
      this.containerValue = message.containerValue;
      this.children = copyOf(message.children);
    }

    /**
     * unique id of the entity
     *
     */
    public Builder persistenceId(String persistenceId) {
      this.persistenceId = persistenceId;
      return this;
    }

    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    /**
     * flag to show if the entity is migrated
     *
     */
    public Builder migrated(Boolean migrated) {
      this.migrated = migrated;
      return this;
    }

    /**
     * general property, name of the referenced item
     *
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * general property, reference to the parent entity
     *
     */
    public Builder parent(String parent) {
      this.parent = parent;
      return this;
    }

    public Builder cType(ContainerType cType) {
      this.cType = cType;
      return this;
    }

    public Builder containerValue(String containerValue) {
      this.containerValue = containerValue;
      return this;
    }

    /**
     * List of the persistence ids of the child objects
     *
     */
    public Builder children(List<String> children) {
      // The only list setter, so it is the only one using checkForNulls; the singular setters
      // accept null and leave a missing REQUIRED field to be caught in build.
      this.children = checkForNulls(children);
      return this;
    }

    @Override
    public TagEntityMessage build() {
      // Checks persistenceId, migrated, name, cType and containerValue; version, parent and
      // children may stay unset.
      checkRequiredFields();
      return new TagEntityMessage(this);
    }
  }
}
