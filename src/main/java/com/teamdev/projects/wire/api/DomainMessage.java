/*
 * Wire message carrying a single required string, name. Builder.build checks that name is set
 * before constructing, and equality and hashing depend on name alone.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DomainMessage extends Message {

  public static final String DEFAULT_NAME = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String name;

  public DomainMessage(String name) {
    this.name = name;
  }

  private DomainMessage(Builder builder) {
    this(builder.name);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DomainMessage)) return false;
    DomainMessage o = (DomainMessage) other;
    return equals(name, o.name);
  }

  /**
   * The hash is name's own hash code. A null name yields 0, which leaves the cache empty, so the
   * value is recomputed on each call.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DomainMessage> {

    public String name;

    public Builder() {
    }

    /**
     * Copies name from an existing message, or leaves it null when the message is null.
     */
    public Builder(DomainMessage message) {
      super(message);
      if (message == null) return;
      this.name = message.name;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override public DomainMessage build() {
      checkRequiredFields();
      return new DomainMessage(this);
    }
  }
}
