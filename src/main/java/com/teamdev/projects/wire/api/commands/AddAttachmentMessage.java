/*
 * Wire protobuf command payload with four required strings, driveId, token, domain and linkId,
 * built through the nested Builder. build() refuses to finish until all four are non-null. It then
 * routes them through the private constructor to the public one, and setBuilder passes the
 * builder's base state along. equals and hashCode compare and mix exactly these four fields in
 * declaration order.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddAttachmentMessage extends Message {

    /**
     * Empty-string proto defaults; the constructors never apply them, so a field left unset stays
     * null.
     */
    public static final String DEFAULT_DRIVEID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_DOMAIN = "";
    public static final String DEFAULT_LINKID = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String driveId;
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String token;
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String domain;
    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
    public final String linkId;
    /**
     * Accepts null for any of the four fields, unlike build(), which rejects them.
     */
    public AddAttachmentMessage(String driveId, String token, String domain, String linkId) {
        this.driveId = driveId;
        this.token = token;
        this.domain = domain;
        this.linkId = linkId;
    }
    private AddAttachmentMessage(Builder builder) {
        this(builder.driveId, builder.token,
                builder.domain, builder.linkId);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AddAttachmentMessage))
            return false;
        AddAttachmentMessage that = (AddAttachmentMessage) other;
        return equals(driveId, that.driveId) &&
                equals(token, that.token) &&
                equals(domain, that.domain) &&
                equals(linkId, that.linkId);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        // Four-term polynomial in 37: driveId "a" (97) with the rest null gives 97*37*37*37 =
        // 4913341.
        if (result == 0)
            result = ((((driveId != null ?
                    driveId.hashCode() : 0)
                    * 37 + (
                    token != null ?
                            token.hashCode() : 0))
                    * 37 + (domain != null ?
                    domain.hashCode() : 0))
                    * 37 + (linkId != null ?
                    linkId.hashCode() : 0));
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AddAttachmentMessage> {

        public String driveId;
        public String token;
        public String domain;
        public String linkId;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise all four values are copied, so single
         * fields can be changed and the message rebuilt.
         */
        public Builder(AddAttachmentMessage message) {
            super(message);
            if (message == null)
                return;
            this.driveId = message.driveId;
            this.token = message.token;
            this.domain = message.domain;
            this.linkId = message.linkId;
        }
        public Builder driveId(String driveId) {
            this.driveId = driveId;
            return this;
        }
        public Builder token(String token) {
            this.token = token;
            return this;
        }
        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }
        public Builder linkId(String linkId) {
            this.linkId = linkId;
            return this;
        }
        @Override
        public AddAttachmentMessage build() {
            // Throws if any of the four fields is still null.
            checkRequiredFields();
            return new AddAttachmentMessage(this);
        }
    }

}
