/*
 * Wraps a single REQUIRED commentId as an immutable Wire protobuf message, built through its
 * Builder, which refuses a missing id at build() time; equality and the cached hash depend on that
 * one field.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DeleteCommentMessage extends Message {

  public static final String DEFAULT_COMMENTID = "";

  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String commentId;

  public DeleteCommentMessage(String commentId) {
    this.commentId = commentId;
  }

  private DeleteCommentMessage(Builder builder) {
    this(builder.commentId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof DeleteCommentMessage)) {
      return false;
    }
    DeleteCommentMessage o = (DeleteCommentMessage) other;
    return equals(commentId, o.commentId);
  }

  @Override
  public int hashCode() {
    // The hash is just commentId's String hash; a null id gives 0, which leaves the cache unset so
    // the hash is recomputed each call, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = commentId != null ? commentId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DeleteCommentMessage> {

    public String commentId;

    public Builder() {
    }

    public Builder(DeleteCommentMessage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.commentId = message.commentId;
    }

    public Builder commentId(String commentId) {
      this.commentId = commentId;
      return this;
    }

    @Override
    public DeleteCommentMessage build() {
      // Fails here when commentId is null, so no message with a missing id leaves the builder.
      checkRequiredFields();
      return new DeleteCommentMessage(this);
    }
  }
}
