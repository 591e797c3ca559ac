/*
 * Wire message that wraps a single repeated list of CommentMessage entries. It has no required
 * fields, so Builder.build constructs it without a required-field check, and equality and hashing
 * depend only on the list.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

/**
 * COMMENT LIST
 */
public final class CommentListMessage extends Message {

  public static final List<CommentMessage> DEFAULT_COMMENTS = Collections.emptyList();

  @ProtoField(tag = 1, label = REPEATED, messageType = CommentMessage.class)
  public final List<CommentMessage> comments;

  public CommentListMessage(List<CommentMessage> comments) {
    this.comments = immutableCopyOf(comments);
  }

  private CommentListMessage(Builder builder) {
    this(builder.comments);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommentListMessage)) return false;
    CommentListMessage o = (CommentListMessage) other;
    return equals(comments, o.comments);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list hashes to 1, the same as an empty list under the List hashCode contract, so
      // both land in the same bucket. A nonzero result is cached in the inherited field.
      result = comments != null ? comments.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommentListMessage> {

    public List<CommentMessage> comments;

    public Builder() {
    }

    public Builder(CommentListMessage message) {
      super(message);
      if (message == null) return;
      this.comments = copyOf(message.comments);
    }

    /**
     * checkForNulls screens the list for null elements before storing it.
     */
    public Builder comments(List<CommentMessage> comments) {
      this.comments = checkForNulls(comments);
      return this;
    }

    @Override public CommentListMessage build() {
      return new CommentListMessage(this);
    }
  }
}
