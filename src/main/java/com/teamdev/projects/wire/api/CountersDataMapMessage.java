/*
 * Wire message that stands for a map as a repeated list of CountersDataPairMessage entries, each
 * holding a string key and a CountersDataMessage value. Nothing here looks up entries or enforces
 * unique keys, so duplicate keys stay as separate list elements. There are no required fields, and
 * equality and hashing depend only on the entries list.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

/**
 * MAP
 */
public final class CountersDataMapMessage extends Message {

  public static final List<CountersDataPairMessage> DEFAULT_ENTRIES = Collections.emptyList();

  @ProtoField(tag = 1, label = REPEATED, messageType = CountersDataPairMessage.class)
  public final List<CountersDataPairMessage> entries;

  public CountersDataMapMessage(List<CountersDataPairMessage> entries) {
    this.entries = immutableCopyOf(entries);
  }

  private CountersDataMapMessage(Builder builder) {
    this(builder.entries);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CountersDataMapMessage)) return false;
    CountersDataMapMessage o = (CountersDataMapMessage) other;
    return equals(entries, o.entries);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null entries list hashes to 1, as an empty list does; a nonzero result is cached in the
      // inherited field.
      result = entries != null ? entries.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CountersDataMapMessage> {

    public List<CountersDataPairMessage> entries;

    public Builder() {
    }

    public Builder(CountersDataMapMessage message) {
      super(message);
      if (message == null) return;
      this.entries = copyOf(message.entries);
    }

    /**
     * checkForNulls screens the list for null entries before storing it.
     */
    public Builder entries(List<CountersDataPairMessage> entries) {
      this.entries = checkForNulls(entries);
      return this;
    }

    /**
     * Because there are no REQUIRED fields, checkRequiredFields is not called.
     */
    @Override public CountersDataMapMessage build() {
      return new CountersDataMapMessage(this);
    }
  }
}
