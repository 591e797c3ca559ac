/*
 * Wire protobuf payload carrying one required user id, built through the nested Builder, whose
 * build() rejects a null id. The private constructor stores the id and calls setBuilder. equals
 * and hashCode depend on userId alone, so two messages with the same id are equal and hash alike.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AreaAddCoOwnerMessage extends Message {

    public static final String DEFAULT_USERID = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String userId;
    public AreaAddCoOwnerMessage(String userId) {
        this.userId = userId;
    }
    private AreaAddCoOwnerMessage(Builder builder) {
        this(builder.userId);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        // The class is final, so instanceof accepts only this type; the null-safe equals helper
        // treats two null ids as equal.
        if (!(other instanceof AreaAddCoOwnerMessage))
            return false;
        AreaAddCoOwnerMessage that = (AreaAddCoOwnerMessage) other;
        return
                equals(userId, that.userId);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0)
            result =
                    userId != null ?
                            userId.hashCode() : 0;
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AreaAddCoOwnerMessage> {

        public String userId;

        public Builder() {
        }

        public Builder(AreaAddCoOwnerMessage message) {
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
        public AreaAddCoOwnerMessage build() {
            // Fails until userId is set; calling build() again on the same builder makes a new,
            // equal message.
            checkRequiredFields();
            return new AreaAddCoOwnerMessage(this);
        }
    }
}
