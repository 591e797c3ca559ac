/*
 * Describes who a container is shared with, as a Wire message made of two repeated string lists
 * (users, groups) and a required containerId. The Builder collects these values, checks the
 * required field in build(), and passes itself to the private constructor. The public constructor
 * stores both lists through immutableCopyOf. Equality and the cached hash code cover the three
 * fields in tag order.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;
import static java.util.Collections.emptyList;

public final class SharingMessage extends Message {

  /**
   * Defaults are an empty string for containerId and empty lists for users and groups.
   */
  public static final String DEFAULT_CONTAINERID = "";
  public static final List<String> DEFAULT_USERS = emptyList();
  public static final List<String> DEFAULT_GROUPS = emptyList();

  @ProtoField(tag = 1, type = STRING, label = REPEATED)
  public final List<String> users;

  @ProtoField(tag = 2, type = STRING, label = REPEATED)
  public final List<String> groups;

  /**
   * containerId is the only required field. An empty users or groups list is acceptable.
   */
  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String containerId;

  /**
   * Both lists pass through immutableCopyOf, while containerId is stored as given.
   */
  public SharingMessage(List<String> users, List<String> groups, String containerId) {
    this.users = immutableCopyOf(users);
    this.groups = immutableCopyOf(groups);
    this.containerId = containerId;
  }

  private SharingMessage(Builder builder) {
    // Forwards the builder's fields to the public constructor in parameter order, then passes the
    // builder to setBuilder.
    this(builder.users, builder.groups, builder.containerId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SharingMessage)) return false;
    SharingMessage o = (SharingMessage)other;
    return equals(users, o.users)
        && equals(groups, o.groups)
        && equals(containerId, o.containerId);
  }

  @Override
  public int hashCode() {
    // Caches the result in the inherited hashCode field, where 0 means not computed.
    int result = hashCode;
    if (result == 0) {
      // A null list adds 1 and a null containerId adds 0. With all three null the result is 1,
      // then 1*37+1=38, then 38*37+0=1406.
      result = users != null ? users.hashCode() : 1;
      result = result * 37 + (groups != null ? groups.hashCode() : 1);
      result = result * 37 + (containerId != null ? containerId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<SharingMessage> {

    public List<String> users;
    public List<String> groups;
    public String containerId;

    public Builder() {
    }

    public Builder(SharingMessage message) {
      super(message);
      // A null message leaves every field null, so build() would then fail because containerId is
      // required.
      if (message == null) return;
      // The two lists are taken through copyOf, and containerId is copied by reference.
      this.users = copyOf(message.users);
      this.groups = copyOf(message.groups);
      this.containerId = message.containerId;
    }

    public Builder users(List<String> users) {
      // Each list setter passes its argument through checkForNulls, while containerId is stored as
      // given.
      this.users = checkForNulls(users);
      return this;
    }

    public Builder groups(List<String> groups) {
      this.groups = checkForNulls(groups);
      return this;
    }

    public Builder containerId(String containerId) {
      this.containerId = containerId;
      return this;
    }

    @Override
    public SharingMessage build() {
      // Checks the required containerId before construction, because the public constructor checks
      // nothing.
      checkRequiredFields();
      return new SharingMessage(this);
    }
  }
}
