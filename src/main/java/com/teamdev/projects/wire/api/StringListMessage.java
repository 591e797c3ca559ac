/*
 * Wire message carrying a single repeated string field. It is built either directly or through the
 * nested Builder, whose build delegates to the private constructor and then setBuilder. Equality
 * compares the entries list, and the hash is cached in the inherited hashCode field.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class StringListMessage extends Message {

  public static final List<String> DEFAULT_ENTRIES = Collections
      .<String>emptyList();

  @ProtoField(
      label = REPEATED,
      tag = 1,
      type = STRING
  )
  public final List<String> entries;

  private StringListMessage(Builder builder) {
		this(builder.entries);
    setBuilder(builder);
  }

  public StringListMessage(List<String> entries) {
    this.entries = immutableCopyOf(entries);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringListMessage)) return false;
    StringListMessage o = (StringListMessage) other;
    return equals(entries, o.entries);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For entries ["a"] the list hash is 31*1+97 = 128; it is stored so later calls return it
      // without walking the list again.
      result = entries != null ? entries.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<StringListMessage> {

    public List<String> entries;

    public Builder() {
    }

    public Builder(StringListMessage message) {
      super(message);
      if (message == null) return;
      this.entries = copyOf(message.entries);
    }

    public Builder entries(List<String> entries) {
      this.entries = checkForNulls(entries);
      return this;
    }

    @Override
    public StringListMessage build() {
      return new StringListMessage(this);
    }
  }
}
