/*
 * Wire message holding two repeated string lists, openTasks and overdueTasks, with no required
 * fields. Builder.build constructs it without a required-field check, and Builder(message) copies
 * both lists back out through copyOf for editing. CountersDataPairMessage uses it as the value
 * half of each map entry.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class CountersDataMessage extends Message {

  public static final List<String> DEFAULT_OPENTASKS = Collections.emptyList();
  public static final List<String> DEFAULT_OVERDUETASKS = Collections.emptyList();

  @ProtoField(tag = 1, type = STRING, label = REPEATED)
  public final List<String> openTasks;

  @ProtoField(tag = 2, type = STRING, label = REPEATED)
  public final List<String> overdueTasks;

  public CountersDataMessage(List<String> openTasks, List<String> overdueTasks) {
    this.openTasks = immutableCopyOf(openTasks);
    this.overdueTasks = immutableCopyOf(overdueTasks);
  }

  private CountersDataMessage(Builder builder) {
    this(builder.openTasks, builder.overdueTasks);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CountersDataMessage)) return false;
    CountersDataMessage o = (CountersDataMessage) other;
    return equals(openTasks, o.openTasks) && equals(overdueTasks, o.overdueTasks);
  }

  /**
   * Worked example: with both lists null, result starts at 1 and then becomes 1*37 + 1 = 38. Two
   * empty lists give the same 38 because an empty List hashes to 1. The value is cached in the
   * inherited field after the first call.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = openTasks != null ? openTasks.hashCode() : 1;
      result = result * 37 + (overdueTasks != null ? overdueTasks.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CountersDataMessage> {

    public List<String> openTasks;
    public List<String> overdueTasks;

    public Builder() {
    }

    public Builder(CountersDataMessage message) {
      super(message);
      if (message == null) return;
      this.openTasks = copyOf(message.openTasks);
      this.overdueTasks = copyOf(message.overdueTasks);
    }

    /**
     * checkForNulls screens the list for null elements before storing it; overdueTasks below does
     * the same.
     */
    public Builder openTasks(List<String> openTasks) {
      this.openTasks = checkForNulls(openTasks);
      return this;
    }

    public Builder overdueTasks(List<String> overdueTasks) {
      this.overdueTasks = checkForNulls(overdueTasks);
      return this;
    }

    @Override public CountersDataMessage build() {
      return new CountersDataMessage(this);
    }
  }
}
