/*
 * Wraps a repeated list of StringListPairMessage entries as one Wire message. Nothing here
 * enforces unique keys, so two entries with the same key are kept as separate elements.
 * Builder.build passes the builder to the private constructor, which delegates to the public one
 * and then calls setBuilder. Equality and the cached hash depend only on entries.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class StringListMapMessage extends Message {

  public static final List<StringListPairMessage> DEFAULT_ENTRIES = Collections
      .<StringListPairMessage>emptyList();

  /**
   * Map Entries
   *
   */
  @ProtoField(
      label = REPEATED,
      tag = 1, messageType = StringListPairMessage.class)
  public final List<StringListPairMessage> entries;

  private StringListMapMessage(Builder builder) {
		this(builder.entries);
    setBuilder(builder);
  }

  /**
   * @param entries Map Entries
   */
  public StringListMapMessage(List<StringListPairMessage> entries) {
    this.entries = immutableCopyOf(entries);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringListMapMessage)) return false;
    StringListMapMessage o = (StringListMapMessage) other;
    return equals(entries, o.entries);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list adds 1, the same as an empty java.util.List, so a map with no entries hashes
      // to 1 either way.
      result = entries != null ? entries.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<StringListMapMessage> {

    public List<StringListPairMessage> entries;

    public Builder() {
    }

    public Builder(StringListMapMessage message) {
      super(message);
      if (message == null) return;
      this.entries = copyOf(message.entries);
    }

    /**
     * Map Entries
     *
     */
    public Builder entries(List<StringListPairMessage> entries) {
      this.entries = checkForNulls(entries);
      return this;
    }

    @Override
    public StringListMapMessage build() {
      return new StringListMapMessage(this);
    }
  }
}
