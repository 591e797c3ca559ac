/*
 * Wire message holding a repeated list of StringPairMessage entries, each with a required key and
 * value. Duplicate keys are not merged and stay as separate entries. Instances come from the
 * public constructor or from Builder.build, which delegates to the private constructor and
 * setBuilder without any required-field check.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class StringMapMessage extends Message {

  public static final List<StringPairMessage> DEFAULT_ENTRIES = Collections
      .<StringPairMessage>emptyList();

  /**
   * Map Entries
   *
   */
  @ProtoField(
      label = REPEATED,
      tag = 1, messageType = StringPairMessage.class)
  public final List<StringPairMessage> entries;

  private StringMapMessage(Builder builder) {
		this(builder.entries);
    setBuilder(builder);
  }

  /**
   * @param entries Map Entries
   */
  public StringMapMessage(List<StringPairMessage> entries) {
    this.entries = immutableCopyOf(entries);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringMapMessage)) return false;
    StringMapMessage o = (StringMapMessage) other;
    return equals(entries, o.entries);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Null and empty entries both hash to 1; the result is cached in the inherited hashCode
      // field so later calls skip the list walk.
      result = entries != null ? entries.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<StringMapMessage> {

    public List<StringPairMessage> entries;

    public Builder() {
    }

    public Builder(StringMapMessage message) {
      super(message);
      if (message == null) return;
      this.entries = copyOf(message.entries);
    }

    /**
     * Map Entries
     *
     */
    public Builder entries(List<StringPairMessage> entries) {
      this.entries = checkForNulls(entries);
      return this;
    }

    @Override
    public StringMapMessage build() {
      return new StringMapMessage(this);
    }
  }
}
