/*
 * Carries metadata for an activity event: event id, task id, user id and a nested timestamp, all
 * four required. Values pass through the Builder's setters. build() refuses to proceed while any
 * of them is null, and the private constructor fixes them in immutable fields. equals compares all
 * four, and hashCode folds them in declaration order and caches the result.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class EventMetadataMessage extends Message {

  /**
   * No default exists for timestamp; like these strings, it starts as null in a fresh Builder.
   */
  public static final String DEFAULT_ID = "";
  public static final String DEFAULT_TASKID = "";
  public static final String DEFAULT_USERID = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String id;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String taskId;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String userId;

  /**
   * Without a type attribute, Wire infers that this is a nested message from the field's Java
   * type. The REQUIRED label means build() fails if it is null.
   */
  @ProtoField(tag = 4, label = REQUIRED)
  public final OffsetDateTimeMessage timestamp;

  public EventMetadataMessage(String id, String taskId, String userId, OffsetDateTimeMessage timestamp) {
    this.id = id;
    this.taskId = taskId;
    this.userId = userId;
    this.timestamp = timestamp;
  }

  /**
   * setBuilder passes the builder to the Wire base class so any extra state it carries stays with
   * the new message.
   */
  private EventMetadataMessage(Builder builder) {
    this(builder.id, builder.taskId, builder.userId, builder.timestamp);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof EventMetadataMessage)) return false;
    EventMetadataMessage o = (EventMetadataMessage) other;
    return equals(id, o.id)
        && equals(taskId, o.taskId)
        && equals(userId, o.userId)
        && equals(timestamp, o.timestamp);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The order follows the field declarations. Reordering these lines changes the hash values
      // but not which messages are equal.
      result = (id != null ? id.hashCode() : 0);
      result = result * 37 + (taskId != null ? taskId.hashCode() : 0);
      result = result * 37 + (userId != null ? userId.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<EventMetadataMessage> {

    public String id;
    public String taskId;
    public String userId;
    public OffsetDateTimeMessage timestamp;

    public Builder() {
    }

    public Builder(EventMetadataMessage message) {
      super(message);
      if (message == null) return;
      this.id = message.id;
      this.taskId = message.taskId;
      this.userId = message.userId;
      this.timestamp = message.timestamp;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder taskId(String taskId) {
      this.taskId = taskId;
      return this;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    public Builder timestamp(OffsetDateTimeMessage timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public EventMetadataMessage build() {
      // Throws IllegalStateException if any of the four fields is still null.
      checkRequiredFields();
      return new EventMetadataMessage(this);
    }
  }
}
