/*
 * Describes one link: id, caption, url, a LinkTypeEnum kind, ownerId and a nested
 * OffsetDateTimeMessage date, with all six marked REQUIRED. Builder.build calls
 * checkRequiredFields, so a builder missing any of them fails to build. The public constructor
 * accepts nulls without a check. The message's fields are final, so a changed copy is made by
 * seeding a Builder from an existing message, calling a setter and building again. equals compares
 * all six fields, and hashCode caches their fold.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LinkMessage extends Message {

    /**
     * link ID
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String id;
    public static final String DEFAULT_ID = "";

    public static final String DEFAULT_CAPTION = "";
    public static final String DEFAULT_OWNERID = "";
    public static final String DEFAULT_URL = "";
    /**
     * BLOB carries wire number 0 in LinkTypeEnum, so the default type is that enum's zero entry.
     */
    public static final LinkTypeEnum DEFAULT_TYPE = LinkTypeEnum.BLOB;

    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String caption;

    /**
     * link url
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String url;

    /**
     * link type (media, docs etc.)
     */
    @ProtoField(tag = 4, type = Datatype.ENUM, label = Label.REQUIRED)
    public final LinkTypeEnum type;

    /**
     * ID of the owner
     */
    @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
    public final String ownerId;

    /**
     * date of the link
     */
    @ProtoField(tag = 6, label = Label.REQUIRED)
    public final OffsetDateTimeMessage date;

    private LinkMessage(Builder builder) {
        // The delegating this(...) call must come first in Java, so setBuilder runs after all six
        // fields are set.
        this (
                builder.id,
                builder.caption,
                builder.url,
                builder.type,
                builder.ownerId,
                builder.date
            );
        setBuilder(builder);
    }

    public LinkMessage(String id, String caption, String url, LinkTypeEnum type, String ownerId, OffsetDateTimeMessage date) {
        this.id = id;
        this.caption = caption;
        this.url = url;
        this.type = type;
        this.ownerId = ownerId;
        // There is no list field here, so nothing passes through immutableCopyOf. The nested date
        // message is stored by reference.
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LinkMessage)) return false;
        LinkMessage other = (LinkMessage) o;
        return equals(id, other.id)
            && equals(caption, other.caption)
            && equals(url, other.url)
            && equals(type, other.type)
            && equals(ownerId, other.ownerId)
            && equals(date, other.date);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each null field contributes 0, and int arithmetic wraps silently. Example: id "x"
            // (120) with the other five fields null gives 120 * 37^5 = 8321274840, which wraps to
            // -268659752.
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (caption != null ? caption.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (ownerId != null ? ownerId.hashCode() : 0);
            result = result * 37 + (date != null ? date.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LinkMessage> {

        public String id;
        public String caption;
        public String url;
        public LinkTypeEnum type;
        public String ownerId;
        public OffsetDateTimeMessage date;

        public Builder() {
        }

        public Builder(LinkMessage message) {
            super(message);
            // A null source leaves the builder empty. Otherwise every field, including the nested
            // date, is assigned by reference.
            if (message == null) return;
            this.id = message.id;
            this.caption = message.caption;
            this.url = message.url;
            this.type = message.type;
            this.ownerId = message.ownerId;
            this.date = message.date;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder caption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder type(LinkTypeEnum type) {
            this.type = type;
            return this;
        }

        public Builder ownerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public Builder date(OffsetDateTimeMessage date) {
            this.date = date;
            return this;
        }

        @Override
        public LinkMessage build() {
            // The build fails here if any of the six required fields is still null, including type
            // and date.
            checkRequiredFields();
            return new LinkMessage(this);
        }
    }
}
