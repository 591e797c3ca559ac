/*
 * A Wire message describing a user. The id, given name, family name, email and external flag are
 * required, while googleUserId and photoHref are optional. Callers fill the nested Builder and
 * call build(), which runs the required-field check before the private constructor copies the
 * values in. equals and a cached hashCode cover all seven fields.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UserMessage extends Message {

    /**
     * These defaults are not applied by the constructor, so an unset optional field such as
     * photoHref stays null in the built message.
     */
    public static final String DEFAULT_ID = "";
    public static final String DEFAULT_GIVENNAME = "";
    public static final String DEFAULT_FAMILYNAME = "";
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_GOOGLEUSERID = "";
    public static final String DEFAULT_PHOTOHREF = "";
    public static final Boolean DEFAULT_EXTERNAL = false;

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String id;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String givenName;

    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String familyName;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String email;

    /**
     * Tags 5 and 6 are the only optional fields, so they are the ones that can be null in a
     * message produced by build().
     */
    @ProtoField(tag = 5, type = STRING)
    public final String googleUserId;

    @ProtoField(tag = 6, type = STRING)
    public final String photoHref;

    /**
     * Required even though DEFAULT_EXTERNAL exists: leaving it null on the builder fails build()
     * instead of falling back to false.
     */
    @ProtoField(tag = 7, type = BOOL, label = REQUIRED)
    public final Boolean external;

    /**
     * Public constructor that stores its arguments without any required-field check.
     */
    public UserMessage(String id, String givenName, String familyName, String email, String googleUserId, String photoHref, Boolean external) {
        this.id = id;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
        this.googleUserId = googleUserId;
        this.photoHref = photoHref;
        this.external = external;
    }

    private UserMessage(Builder builder) {
        this(builder.id, builder.givenName, builder.familyName, builder.email, builder.googleUserId, builder.photoHref, builder.external);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UserMessage)) {
            return false;
        }
        UserMessage o = (UserMessage) other;
        // Compares all seven fields by value, in declaration order.
        return equals(id, o.id) && equals(givenName, o.givenName) && equals(familyName, o.familyName) && equals(email, o.email) && equals(googleUserId, o.googleUserId) && equals(photoHref, o.photoHref) && equals(external, o.external);
    }

    /**
     * Cached hash built by multiplying by 37 before each later field is added. For a message whose
     * only non-null field is email, the three fields before it add 0, so the hash is
     * email.hashCode() multiplied by 37 three times, once for each field after email.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            int hash = 0;
            hash = (id != null ? id.hashCode() : 0);
            hash = hash * 37 + (givenName != null ? givenName.hashCode() : 0);
            hash = hash * 37 + (familyName != null ? familyName.hashCode() : 0);
            hash = hash * 37 + (email != null ? email.hashCode() : 0);
            hash = hash * 37 + (googleUserId != null ? googleUserId.hashCode() : 0);
            hash = hash * 37 + (photoHref != null ? photoHref.hashCode() : 0);
            hash = hash * 37 + (external != null ? external.hashCode() : 0);
            result = hash;
            hashCode = hash;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserMessage> {

        public String id;
        public String givenName;
        public String familyName;
        public String email;
        public String googleUserId;
        public String photoHref;
        public Boolean external;

        public Builder() {
        }

        /**
         * A null message yields an empty builder. Otherwise all seven fields are copied across as
         * references.
         */
        public Builder(UserMessage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.id = message.id;
            this.givenName = message.givenName;
            this.familyName = message.familyName;
            this.email = message.email;
            this.googleUserId = message.googleUserId;
            this.photoHref = message.photoHref;
            this.external = message.external;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder givenName(String givenName) {
            this.givenName = givenName;
            return this;
        }

        public Builder familyName(String familyName) {
            this.familyName = familyName;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder googleUserId(String googleUserId) {
            this.googleUserId = googleUserId;
            return this;
        }

        public Builder photoHref(String photoHref) {
            this.photoHref = photoHref;
            return this;
        }

        public Builder external(Boolean external) {
            this.external = external;
            return this;
        }

        /**
         * checkRequiredFields runs before construction, so build() fails when any of the five
         * required fields (id, givenName, familyName, email, external) is still null.
         */
        @Override
        public UserMessage build() {
            checkRequiredFields();
            return new UserMessage(this);
        }
    }
}
