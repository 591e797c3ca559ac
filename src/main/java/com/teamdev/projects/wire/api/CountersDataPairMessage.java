/*
 * Wire message for one map entry: a required string key and a required CountersDataMessage value,
 * used as the element type of CountersDataMapMessage. build rejects a builder missing either
 * field, while the public constructor accepts nulls unchecked.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CountersDataPairMessage extends Message {

  public static final String DEFAULT_KEY = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String key;

  /**
   * value is a nested message field, so it has no DEFAULT_ constant.
   */
  @ProtoField(tag = 2, label = REQUIRED)
  public final CountersDataMessage value;

  public CountersDataPairMessage(String key, CountersDataMessage value) {
    this.key = key;
    this.value = value;
  }

  private CountersDataPairMessage(Builder builder) {
    this(builder.key, builder.value);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CountersDataPairMessage)) return false;
    CountersDataPairMessage o = (CountersDataPairMessage) other;
    return equals(key, o.key) && equals(value, o.value);
  }

  /**
   * With both fields null the hash is 0*37 + 0 = 0, which is never cached, so such an entry
   * rehashes on every call. Otherwise the nonzero result is stored in the inherited field.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CountersDataPairMessage> {

    public String key;
    public CountersDataMessage value;

    public Builder() {
    }

    public Builder(CountersDataPairMessage message) {
      super(message);
      if (message == null) return;
      this.key = message.key;
      this.value = message.value;
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder value(CountersDataMessage value) {
      this.value = value;
      return this;
    }

    /**
     * Fails unless both key and value are non-null.
     */
    @Override public CountersDataPairMessage build() {
      checkRequiredFields();
      return new CountersDataPairMessage(this);
    }
  }
}
