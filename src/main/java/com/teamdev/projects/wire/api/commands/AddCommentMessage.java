/*
 * Wire protobuf payload pairing a comment id with its body, both required. The Builder gathers the
 * two strings, and build() checks that neither is null. It then hands them to the private
 * constructor, which delegates to the public one and calls setBuilder. Equality and hashing use
 * both strings.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddCommentMessage extends Message {

    public static final String DEFAULT_COMMENTID = "";
    public static final String DEFAULT_BODY = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String commentId;
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String body;
    public AddCommentMessage(String commentId, String body) {
        this.commentId = commentId;
        this.body = body;
    }
    private AddCommentMessage(Builder builder) {
        this(builder.commentId, builder.body);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AddCommentMessage))
            return false;
        AddCommentMessage that = (AddCommentMessage) other;
        return equals(commentId, that.commentId) &&
                equals(body, that.body);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        // commentId "a" (97) and body "b" (98) give 97*37 + 98 = 3687; a null field contributes 0.
        if (result == 0)
            result = ((commentId != null ?
                    commentId.hashCode() : 0)
                    * 37 + (
                    body != null ?
                            body.hashCode() : 0));
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AddCommentMessage> {
        public String commentId;
        public String body;
        public Builder() {
        }
        public Builder(AddCommentMessage message) {
            super(message);
            if (message == null)
                return;
            this.commentId = message.commentId;
            this.body = message.body;
        }
        public Builder commentId(String commentId) {
            this.commentId = commentId;
            return this;
        }
        public Builder body(String body) {
            this.body = body;
            return this;
        }
        @Override
        public AddCommentMessage build() {
            // Fails while commentId or body is null; only null counts as missing, so any non-null
            // string passes.
            checkRequiredFields();
            return new AddCommentMessage(this);
        }
    }
}
