/*
 * Holds the text of an added comment in a single required body string, built through a Builder
 * whose build() rejects a null body. The message is immutable, and both equals and the cached
 * hashCode depend only on body.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CommentAddedMessage extends Message {

  public static final String DEFAULT_BODY = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String body;

  public CommentAddedMessage(String body) {
    this.body = body;
  }

  private CommentAddedMessage(Builder builder) {
    this(builder.body);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommentAddedMessage)) return false;
    CommentAddedMessage o = (CommentAddedMessage) other;
    return equals(body, o.body);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The cache treats 0 as unset; an empty body hashes to 0, so it is recomputed on every call,
      // which is cheap.
      result = (body != null ? body.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommentAddedMessage> {

    public String body;

    public Builder() {
    }

    /**
     * With a null message the builder starts empty; otherwise body is copied so a modified copy
     * can be built.
     */
    public Builder(CommentAddedMessage message) {
      super(message);
      if (message == null) return;
      this.body = message.body;
    }

    public Builder body(String body) {
      this.body = body;
      return this;
    }

    @Override
    public CommentAddedMessage build() {
      checkRequiredFields();
      return new CommentAddedMessage(this);
    }
  }
}
