/*
 * A Wire protobuf message for a contact operation: a required Type saying which operation, a
 * required contact id, and four optional sub-messages, one per operation, to hold its details. A
 * Builder collects the values, build checks only the two required fields, and the private
 * constructor copies them into final fields. equals and hashCode cover all six fields and cache
 * the hash in the inherited field.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * Command that takes an ID string and performs an operation on the corresponding Contact
 */
public final class ContactCommandMessage extends Message {

  public static final String DEFAULT_ID = "";
  /**
   * These are defaults for absent fields. The constructors leave null values as null.
   */
  public static final Type DEFAULT_TYPE = Type.ADD_USER;

  /**
   * Contact command type
   */
  @ProtoField(tag = 1, label = REQUIRED, type = ENUM)
  public final Type type;

  /**
   * Contact Id
   */
  @ProtoField(tag = 2, label = REQUIRED, type = STRING)
  public final String id;

  /**
   * These are optional payload fields. Nothing in this class ties which payload is set to type,
   * and any number of them may be set or left null.
   */
  @ProtoField(tag = 3)
  public final AddUserContactMessage addUser;

  @ProtoField(tag = 4)
  public final AddGroupContactMessage addGroup;

  @ProtoField(tag = 5)
  public final RemoveUserContactMessage removeUser;

  @ProtoField(tag = 6)
  public final RemoveGroupContactMessage removeGroup;

  public ContactCommandMessage(Type type, String id, AddUserContactMessage addUser,
      AddGroupContactMessage addGroup, RemoveUserContactMessage removeUser,
      RemoveGroupContactMessage removeGroup) {
    this.type = type;
    this.id = id;
    this.addUser = addUser;
    this.addGroup = addGroup;
    this.removeUser = removeUser;
    this.removeGroup = removeGroup;
  }

  private ContactCommandMessage(Builder builder) {
    this(builder.type, builder.id, builder.addUser, builder.addGroup, builder.removeUser, builder.removeGroup);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != this) {
      if (!(obj instanceof ContactCommandMessage)) return false;
      ContactCommandMessage o = (ContactCommandMessage) obj;
      return equals(type, o.type)
             && equals(id, o.id)
             && equals(addUser, o.addUser)
             && equals(addGroup, o.addGroup)
             && equals(removeUser, o.removeUser)
             && equals(removeGroup, o.removeGroup);
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The six fields are folded with multiplier 37 in declaration order, and null ones
      // contribute 0. The Type hash comes from the enum object, not from its wire number.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (addUser != null ? addUser.hashCode() : 0);
      result = result * 37 + (addGroup != null ? addGroup.hashCode() : 0);
      result = result * 37 + (removeUser != null ? removeUser.hashCode() : 0);
      result = result * 37 + (removeGroup != null ? removeGroup.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * The operation kinds are written on the wire by their getValue numbers, 1 to 4. ADD_USER has
   * ordinal 0 but value 1, and renumbering a constant breaks compatibility with messages that are
   * already encoded.
   */
  public enum Type implements ProtoEnum {
    /**
     * Add a contact user
     */
    ADD_USER(1),

    /**
     * Add a contact group
     */
    ADD_GROUP(2),

    /**
     * Remove a contact user
     */
    REMOVE_USER(3),

    /**
     * Remove a contact group
     */
    REMOVE_GROUP(4);

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ContactCommandMessage> {

    public Type type;
    public String id;
    public AddUserContactMessage addUser;
    public AddGroupContactMessage addGroup;
    public RemoveUserContactMessage removeUser;
    public RemoveGroupContactMessage removeGroup;

    public Builder() {}

    /**
     * A null message yields an empty builder. Otherwise all six fields are copied, and the nested
     * payload references are shared.
     */
    public Builder(ContactCommandMessage message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.id = message.id;
      this.addUser = message.addUser;
      this.addGroup = message.addGroup;
      this.removeUser = message.removeUser;
      this.removeGroup = message.removeGroup;
    }

    /**
     * Contact command type
     */
    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    /**
     * Contact Id
     */
    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder addUser(AddUserContactMessage addUser) {
      this.addUser = addUser;
      return this;
    }

    public Builder addGroup(AddGroupContactMessage addGroup) {
      this.addGroup = addGroup;
      return this;
    }

    public Builder removeUser(RemoveUserContactMessage removeUser) {
      this.removeUser = removeUser;
      return this;
    }

    public Builder removeGroup(RemoveGroupContactMessage removeGroup) {
      this.removeGroup = removeGroup;
      return this;
    }

    @Override
    public ContactCommandMessage build() {
      // Throws if type or id is null. The four payload fields are optional and go unchecked.
      checkRequiredFields();
      return new ContactCommandMessage(this);
    }
  }
}
