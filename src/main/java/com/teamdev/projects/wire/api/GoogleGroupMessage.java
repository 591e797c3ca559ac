/*
 * Describes one group with a required id and name, an optional imageUrl and a repeated members
 * list of strings. Builder.build calls checkRequiredFields, so the build fails while id or name is
 * still null. imageUrl and members may stay unset, and the public constructor skips the check
 * entirely. Equality compares all four fields, and hashCode caches a fold of them in the inherited
 * hashCode field.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GoogleGroupMessage extends Message {

    /**
     * Unique ID of the group
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String id;
    public static final String DEFAULT_ID = "";

    /**
     * Displayable group name
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;
    public static final String DEFAULT_NAME = "";

    /**
     * URL of the groups image
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String imageUrl;
    public static final String DEFAULT_IMAGEURL = "";

    /**
     * List of group members
     */
    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> members;
    public static final List<String> DEFAULT_MEMBERS = Collections.emptyList();

    private GoogleGroupMessage(Builder builder) {
        this (
                builder.id,
                builder.name,
                builder.imageUrl,
                builder.members
            );
        // setBuilder runs after the delegating this(...) because Java requires that call to be
        // first.
        setBuilder(builder);
    }

    public GoogleGroupMessage(String id, String name, String imageUrl, List<String> members) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        // Only members passes through immutableCopyOf. The three strings are stored as given.
        this.members = immutableCopyOf(members);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GoogleGroupMessage)) return false;
        GoogleGroupMessage other = (GoogleGroupMessage) o;
        return equals(id, other.id)
            && equals(name, other.name)
            && equals(imageUrl, other.imageUrl)
            && equals(members, other.members);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null strings contribute 0, but a null members list contributes 1, the same as an
            // empty List. Example: id "g" (103), name "" (0), imageUrl null and members empty give
            // ((103 * 37 + 0) * 37 + 0) * 37 + 1 = 5217260.
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (imageUrl != null ? imageUrl.hashCode() : 0);
            result = result * 37 + (members != null ? members.hashCode(): 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GoogleGroupMessage> {

        public String id;
        public String name;
        public String imageUrl;
        public List<String> members;

        public Builder() {
        }

        public Builder(GoogleGroupMessage message) {
            super(message);
            // A null source leaves every builder field null, as the no-arg constructor does.
            // members goes through copyOf, while the strings are assigned directly.
            if (message == null) return;
            this.id = message.id;
            this.name = message.name;
            this.imageUrl = message.imageUrl;
            this.members = GoogleGroupMessage.copyOf(message.members);
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder members(List<String> members) {
            // checkForNulls screens the members list for null elements before it is stored.
            this.members = checkForNulls(members);
            return this;
        }

        @Override
        public GoogleGroupMessage build() {
            // The build fails here while id or name is null. imageUrl and members are not checked.
            checkRequiredFields();
            return new GoogleGroupMessage(this);
        }
    }
}
