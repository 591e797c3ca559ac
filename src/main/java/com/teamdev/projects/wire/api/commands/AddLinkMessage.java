/*
 * Wire protobuf payload describing a link: an id, a LinkTypeEnum kind, a URL, a caption and a
 * 64-bit size, all required. The Builder collects them, and build() checks that none is null. The
 * private constructor then routes them to the public one and calls setBuilder. equals and hashCode
 * cover all five fields in declaration order.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.LinkTypeEnum;

public final class AddLinkMessage extends Message {
    public static final String DEFAULT_LINKID = "";
    /**
     * Proto defaults that nothing here applies, so fields stay null unless set; DEFAULT_SIZE is
     * boxed to match the Long field.
     */
    public static final LinkTypeEnum DEFAULT_TYPE = LinkTypeEnum.BLOB;
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_CAPTION = "";
    public static final Long DEFAULT_SIZE = 0L;
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String linkId;
    @ProtoField(tag = 2, type = Datatype.ENUM, label = Label.REQUIRED)
    public final LinkTypeEnum type;
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String url;
    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
    public final String caption;
    /**
     * A boxed Long lets the field be null, which is how build() detects an unset size; 0L counts
     * as set and passes.
     */
    @ProtoField(tag = 5, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long size;
    public AddLinkMessage(String linkId, LinkTypeEnum type, String url, String caption, Long size) {
        this.linkId = linkId;
        this.type = type;
        this.url = url;
        this.caption = caption;
        this.size = size;
    }
    private AddLinkMessage(Builder builder) {
        this(builder.linkId, builder.type,
                builder.url, builder.caption,
                builder.size);
        setBuilder(builder);
    }
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AddLinkMessage))
            return false;
        AddLinkMessage that = (AddLinkMessage) other;
        return equals(linkId, that.linkId) &&
                equals(type, that.type) &&
                equals(url, that.url) &&
                equals(caption, that.caption) &&
                equals(size, that.size);
    }
    @Override
    public int hashCode() {
        int result = hashCode;
        // Five-term polynomial in 37 with int wrap-around, in the order linkId, type, url,
        // caption, size; size adds Long.hashCode, which for a small non-negative value is the
        // value itself, so size 5L adds 5 to the final sum.
        if (result == 0)
            result = (((((linkId != null ?
                    linkId.hashCode() : 0)
                    * 37 + (
                    type != null ?
                            type.hashCode() : 0))
                    * 37 + (url != null ?
                    url.hashCode() : 0))
                    * 37 + (caption != null ?
                    caption.hashCode() : 0))
                    * 37 + (size != null ?
                    size.hashCode() : 0));
        return hashCode =
                result;
    }
    public static final class Builder extends Message.Builder<AddLinkMessage> {
        public String linkId;
        public LinkTypeEnum type;
        public String url;
        public String caption;
        public Long size;
        public Builder() {
        }
        /**
         * Copies all five values, so a changed link can be rebuilt from an existing message; a
         * null message gives an empty builder.
         */
        public Builder(AddLinkMessage message) {
            super(message);
            if (message == null)
                return;
            this.linkId = message.linkId;
            this.type = message.type;
            this.url = message.url;
            this.caption = message.caption;
            this.size = message.size;
        }
        public Builder linkId(String linkId) {
            this.linkId = linkId;
            return this;
        }
        public Builder type(LinkTypeEnum type) {
            this.type = type;
            return this;
        }
        public Builder url(String url) {
            this.url = url;
            return this;
        }
        public Builder caption(String caption) {
            this.caption = caption;
            return this;
        }
        public Builder size(Long size) {
            this.size = size;
            return this;
        }
        @Override
        public AddLinkMessage build() {
            // Throws if any of the five fields is null, size included.
            checkRequiredFields();
            return new AddLinkMessage(this);
        }
    }
}
