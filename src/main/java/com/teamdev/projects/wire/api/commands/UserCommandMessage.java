/*
 * Wraps a user command as a required type tag plus an optional payload message, with a Builder
 * that enforces the type at build(). The only Type is UPDATE_EXTERNAL_USER_ACCOUNT, whose payload
 * goes in updateExternalUserAccount. Nothing in this class checks that the payload is present or
 * matches the type. equals and hashCode cover both fields, and the nested message is compared
 * through its own equals.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UserCommandMessage extends Message {

  public static final Type DEFAULT_TYPE = Type.UPDATE_EXTERNAL_USER_ACCOUNT;

  @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
  public final Type type;

  /**
   * There is no type attribute here: Wire treats the field as an embedded message because of its
   * Java type. Without a label it is optional, so build() accepts null here.
   */
  @ProtoField(tag = 2)
  public final UpdateExternalUserAccountMessage updateExternalUserAccount;

  public UserCommandMessage(Type type, UpdateExternalUserAccountMessage updateExternalUserAccount) {
    this.type = type;
    this.updateExternalUserAccount = updateExternalUserAccount;
  }

  private UserCommandMessage(Builder builder) {
    this(builder.type, builder.updateExternalUserAccount);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserCommandMessage)) return false;
    UserCommandMessage o = (UserCommandMessage) other;
    return equals(type, o.type)
        && equals(updateExternalUserAccount, o.updateExternalUserAccount);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Enum hashCode is identity-based, so this value can differ between JVM runs and should not
      // be persisted.
      result = (type != null ? type.hashCode() : 0);
      result = result * 37 + (updateExternalUserAccount != null ? updateExternalUserAccount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserCommandMessage> {

    public Type type;
    public UpdateExternalUserAccountMessage updateExternalUserAccount;

    public Builder() {
    }

    public Builder(UserCommandMessage message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.updateExternalUserAccount = message.updateExternalUserAccount;
    }

    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    public Builder updateExternalUserAccount(UpdateExternalUserAccountMessage updateExternalUserAccount) {
      this.updateExternalUserAccount = updateExternalUserAccount;
      return this;
    }

    @Override
    public UserCommandMessage build() {
      checkRequiredFields();
      return new UserCommandMessage(this);
    }
  }

  public enum Type implements ProtoEnum {
    /**
     * 1 is the number written on the wire, returned by getValue. A new constant needs its own
     * unused number.
     */
    UPDATE_EXTERNAL_USER_ACCOUNT(1);

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }
}
