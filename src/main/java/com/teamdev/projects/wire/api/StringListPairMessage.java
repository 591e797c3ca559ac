/*
 * Wire message pairing a required string key with a repeated list of string values;
 * StringListMapMessage holds a list of these as its entries. Builder.build checks that key is set
 * before constructing, and values may stay unset. The public constructor assigns key without that
 * check.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class StringListPairMessage extends Message {

  public static final String DEFAULT_KEY = "";
  public static final List<String> DEFAULT_VALUES = Collections
      .<String>emptyList();

  /**
   * Key
   *
   */
  @ProtoField(
      tag = 1,
      label = REQUIRED,
      type = STRING
  )
  public final String key;

  /**
   * Value
   *
   */
  @ProtoField(
      label = REPEATED,
      tag = 2,
      type = STRING
  )
  public final List<String> values;

  private StringListPairMessage(Builder builder) {
		this(builder.key, builder.values);
    setBuilder(builder);
  }

  /**
   * @param key Key
   * @param values Value
   */
  public StringListPairMessage(String key, List<String> values) {
    // key is stored as given; the REQUIRED check runs only in Builder.build, not on this direct
    // path.
    this.key = key;
    this.values = immutableCopyOf(values);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringListPairMessage)) return false;
    StringListPairMessage o = (StringListPairMessage) other;
    return equals(key, o.key)
        && equals(values, o.values);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null key adds 0 and null values add 1. For key "k" and empty values the hash is 107*37+1
      // = 3960.
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (values != null ? values.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<StringListPairMessage> {

    public String key;
    public List<String> values;

    public Builder() {
    }

    public Builder(StringListPairMessage message) {
      super(message);
      if (message == null) return;
      this.key = message.key;
      this.values = copyOf(message.values);
    }

    /**
     * Key
     *
     */
    public Builder key(String key) {
      this.key = key;
      return this;
    }

    /**
     * Value
     *
     */
    public Builder values(List<String> values) {
      this.values = checkForNulls(values);
      return this;
    }

    @Override
    public StringListPairMessage build() {
      // Checks only key before construction, since values is the repeated, optional part.
      checkRequiredFields();
      return new StringListPairMessage(this);
    }
  }
}
