/*
 * Wire protobuf payload carrying one required user id. The nested Builder sets it, build() rejects
 * a null id, and the private constructor stores it and calls setBuilder. Equality and hashing
 * depend on userId only.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddUserContactMessage extends Message {

    public static final String DEFAULT_USERID = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;
    /**
     * Takes userId as given, null included, without the required check that build() performs.
     */
    public AddUserContactMessage(String userId) {
        this.userId = userId;
    }
    private AddUserContactMessage(Builder builder) {
        this(builder.userId);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AddUserContactMessage))
            return false;
        AddUserContactMessage that = (AddUserContactMessage) other;
        return
                equals(userId, that.userId);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash equals userId's hash; for "a" it is 97, which is then kept in the base class
        // cache.
        if (result == 0)
            result =
                    userId != null ?
                            userId.hashCode() : 0;
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AddUserContactMessage> {
        public String userId;
        public Builder() {
        }
        public Builder(AddUserContactMessage message) {
            super(message);
            if (message == null)
                return;
            this.userId = message.userId;
        }
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
        @Override
        public AddUserContactMessage build() {
            checkRequiredFields();
            return new AddUserContactMessage(this);
        }
    }
}
