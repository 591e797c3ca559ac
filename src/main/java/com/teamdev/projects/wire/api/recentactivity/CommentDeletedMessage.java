/*
 * Records a deleted comment's body, which is required, and its author, which is optional. It
 * follows the usual Builder flow: setters first, then build(), which rejects a null body but
 * accepts a null author. equals and hashCode combine both fields null-safely.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CommentDeletedMessage extends Message {

  public static final String DEFAULT_BODY = "";
  public static final String DEFAULT_AUTHOR = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String body;

  /**
   * There is no REQUIRED label, so author may still be null after build(). DEFAULT_AUTHOR is not
   * substituted automatically.
   */
  @ProtoField(tag = 2, type = STRING)
  public final String author;

  public CommentDeletedMessage(String body, String author) {
    this.body = body;
    this.author = author;
  }

  private CommentDeletedMessage(Builder builder) {
    this(builder.body, builder.author);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommentDeletedMessage)) return false;
    CommentDeletedMessage o = (CommentDeletedMessage) other;
    return equals(body, o.body)
        && equals(author, o.author);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = (body != null ? body.hashCode() : 0);
      // Example: with body null and author "a", the result is 0 * 37 + 97 = 97, which is then
      // cached.
      result = result * 37 + (author != null ? author.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommentDeletedMessage> {

    public String body;
    public String author;

    public Builder() {
    }

    public Builder(CommentDeletedMessage message) {
      super(message);
      if (message == null) return;
      this.body = message.body;
      this.author = message.author;
    }

    public Builder body(String body) {
      this.body = body;
      return this;
    }

    public Builder author(String author) {
      this.author = author;
      return this;
    }

    @Override
    public CommentDeletedMessage build() {
      // Throws IllegalStateException when body is null; author is not checked.
      checkRequiredFields();
      return new CommentDeletedMessage(this);
    }
  }
}
