/*
 * Wire message holding one string key and one string value, both REQUIRED; StringMapMessage holds
 * a list of these as its entries. Builder.build checks both fields before calling the private
 * constructor, while the public constructor assigns them unchecked.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class StringPairMessage extends Message {

  public static final String DEFAULT_KEY = "";
  public static final String DEFAULT_VALUE = "";

  /**
   * Key
   *
   */
  @ProtoField(
      label = REQUIRED,
      tag = 1,
      type = STRING
  )
  public final String key;

  /**
   * Value
   *
   */
  @ProtoField(
      label = REQUIRED,
      tag = 2,
      type = STRING
  )
  public final String value;

  private StringPairMessage(Builder builder) {
		this(builder.key, builder.value);
    setBuilder(builder);
  }

  /**
   * @param key Key
   * @param value Value
   */
  public StringPairMessage(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringPairMessage)) return false;
    StringPairMessage o = (StringPairMessage) other;
    return equals(key, o.key)
        && equals(value, o.value);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each field adds 0 when null. For key "a" and value null the hash is 97*37+0 = 3589, which
      // is then stored in the inherited hashCode field.
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<StringPairMessage> {

    public String key;
    public String value;

    public Builder() {
    }

    public Builder(StringPairMessage message) {
      super(message);
      if (message == null) return;
      this.key = message.key;
      this.value = message.value;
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
    public Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public StringPairMessage build() {
      // Runs before construction and covers both key and value, since both are REQUIRED.
      checkRequiredFields();
      return new StringPairMessage(this);
    }
  }
}
