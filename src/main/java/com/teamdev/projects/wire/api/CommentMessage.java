/*
 * Wire message for one comment with five fields, every one labeled REQUIRED: id, taskId, author,
 * an OffsetDateTimeMessage timestamp and body. Builder collects them, and build checks all five
 * before calling the private constructor, while the public constructor stores its arguments
 * unchecked. equals and hashCode cover all five fields, with the hash cached in the base class
 * once it is nonzero.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CommentMessage extends Message {

  public static final String DEFAULT_ID = "";
  public static final String DEFAULT_TASKID = "";
  public static final String DEFAULT_AUTHOR = "";
  public static final String DEFAULT_BODY = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String id;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String taskId;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String author;

  /**
   * timestamp is the only nested message field, which is why it has no DEFAULT_ constant, unlike
   * the string fields.
   */
  @ProtoField(tag = 4, label = REQUIRED)
  public final OffsetDateTimeMessage timestamp;

  @ProtoField(tag = 5, type = STRING, label = REQUIRED)
  public final String body;

  public CommentMessage(String id, String taskId, String author, OffsetDateTimeMessage timestamp,
      String body) {
    this.id = id;
    this.taskId = taskId;
    this.author = author;
    this.timestamp = timestamp;
    this.body = body;
  }

  /**
   * Called only from build; setBuilder lets the base class carry builder state into the message.
   */
  private CommentMessage(Builder builder) {
    this(builder.id, builder.taskId, builder.author, builder.timestamp, builder.body);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommentMessage)) return false;
    CommentMessage o = (CommentMessage) other;
    return equals(id, o.id) && equals(taskId, o.taskId) && equals(author, o.author) &&
        equals(timestamp, o.timestamp) && equals(body, o.body);
  }

  /**
   * Polynomial hash with multiplier 37. With all fields null the result is 0, which is never
   * cached, so such a message rehashes on every call. With only id set, hashing to h, the result
   * is h*37^4.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = id != null ? id.hashCode() : 0;
      result = result * 37 + (taskId != null ? taskId.hashCode() : 0);
      result = result * 37 + (author != null ? author.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      result = result * 37 + (body != null ? body.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommentMessage> {

    public String id;
    public String taskId;
    public String author;
    public OffsetDateTimeMessage timestamp;
    public String body;

    public Builder() {
    }

    /**
     * Copies all five references from an existing message; a null message leaves the builder
     * empty.
     */
    public Builder(CommentMessage message) {
      super(message);
      if (message == null) return;
      this.id = message.id;
      this.taskId = message.taskId;
      this.author = message.author;
      this.timestamp = message.timestamp;
      this.body = message.body;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder taskId(String taskId) {
      this.taskId = taskId;
      return this;
    }

    public Builder author(String author) {
      this.author = author;
      return this;
    }

    public Builder timestamp(OffsetDateTimeMessage timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder body(String body) {
      this.body = body;
      return this;
    }

    /**
     * Fails if any of the five fields is null, since all of them are REQUIRED.
     */
    @Override public CommentMessage build() {
      checkRequiredFields();
      return new CommentMessage(this);
    }
  }
}
