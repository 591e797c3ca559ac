/*
 * Defines a protobuf message carrying a user's external account details as six required strings,
 * together with its Builder. Callers fill the Builder through chained setters. build() then checks
 * that every REQUIRED field is non-null and hands the builder to the private constructor, which
 * copies the six values and passes the builder on to the Wire base class. The public constructor
 * skips that check. Instances are immutable; equals compares all six fields null-safely, and
 * hashCode caches its result in the inherited hashCode field.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateExternalUserAccountMessage extends Message {

  /**
   * The constructors never apply these defaults, so a field left unset in the Builder stays null
   * in the message.
   */
  public static final String DEFAULT_USERID = "";
  public static final String DEFAULT_DOMAIN = "";
  public static final String DEFAULT_GIVENNAME = "";
  public static final String DEFAULT_FAMILYNAME = "";
  public static final String DEFAULT_GOOGLEUSERID = "";
  public static final String DEFAULT_PHOTOHREF = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String userId;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String domain;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String givenName;

  @ProtoField(tag = 4, type = STRING, label = REQUIRED)
  public final String familyName;

  @ProtoField(tag = 5, type = STRING, label = REQUIRED)
  public final String googleUserId;

  @ProtoField(tag = 6, type = STRING, label = REQUIRED)
  public final String photoHref;

  public UpdateExternalUserAccountMessage(String userId, String domain, String givenName, String familyName, String googleUserId, String photoHref) {
    this.userId = userId;
    this.domain = domain;
    this.givenName = givenName;
    this.familyName = familyName;
    this.googleUserId = googleUserId;
    this.photoHref = photoHref;
  }

  /**
   * setBuilder lets the Wire base class keep state the builder carried, such as unknown fields
   * read off the wire, so a rebuilt message does not drop them.
   */
  private UpdateExternalUserAccountMessage(Builder builder) {
    this(builder.userId, builder.domain, builder.givenName, builder.familyName, builder.googleUserId, builder.photoHref);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UpdateExternalUserAccountMessage)) return false;
    UpdateExternalUserAccountMessage o = (UpdateExternalUserAccountMessage) other;
    // The inherited static equals helper treats two nulls as equal, so messages with the same
    // unset fields can still be equal.
    return equals(userId, o.userId)
        && equals(domain, o.domain)
        && equals(givenName, o.givenName)
        && equals(familyName, o.familyName)
        && equals(googleUserId, o.googleUserId)
        && equals(photoHref, o.photoHref);
  }

  @Override
  public int hashCode() {
    // A stored 0 means not yet computed, so a message whose combined hash really is 0, for example
    // one with all six fields null, recomputes on every call. Each field is folded in as result *
    // 37 + its hash, in declaration order.
    int result = hashCode;
    if (result == 0) {
      result = (userId != null ? userId.hashCode() : 0);
      result = result * 37 + (domain != null ? domain.hashCode() : 0);
      result = result * 37 + (givenName != null ? givenName.hashCode() : 0);
      result = result * 37 + (familyName != null ? familyName.hashCode() : 0);
      result = result * 37 + (googleUserId != null ? googleUserId.hashCode() : 0);
      result = result * 37 + (photoHref != null ? photoHref.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateExternalUserAccountMessage> {

    public String userId;
    public String domain;
    public String givenName;
    public String familyName;
    public String googleUserId;
    public String photoHref;

    public Builder() {
    }

    /**
     * A null message leaves every field null, the same as the no-arg constructor; otherwise the
     * six values are copied so build() can produce a modified copy.
     */
    public Builder(UpdateExternalUserAccountMessage message) {
      super(message);
      if (message == null) return;
      this.userId = message.userId;
      this.domain = message.domain;
      this.givenName = message.givenName;
      this.familyName = message.familyName;
      this.googleUserId = message.googleUserId;
      this.photoHref = message.photoHref;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    public Builder domain(String domain) {
      this.domain = domain;
      return this;
    }

    public Builder givenName(String givenName) {
      this.givenName = givenName;
      return this;
    }

    public Builder familyName(String familyName) {
      this.familyName = familyName;
      return this;
    }

    public Builder googleUserId(String googleUserId) {
      this.googleUserId = googleUserId;
      return this;
    }

    public Builder photoHref(String photoHref) {
      this.photoHref = photoHref;
      return this;
    }

    @Override
    public UpdateExternalUserAccountMessage build() {
      // checkRequiredFields throws IllegalStateException when any REQUIRED field is still null, so
      // all six setters must have been given non-null values first.
      checkRequiredFields();
      return new UpdateExternalUserAccountMessage(this);
    }
  }
}
