/*
 * Carries one keyed group of DomainMessage values for the Wire protobuf runtime: a required string
 * key (tag 1) and a repeated list of values (tag 2). Instances come from the public constructor,
 * which runs no required-field check, or from Builder.build, which runs checkRequiredFields before
 * constructing. equals and hashCode both cover key and values, and hashCode caches its result in
 * the inherited hashCode field.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DomainsEntryMessage extends Message {

    public static final String DEFAULT_KEY = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String key;
    public static final List<DomainMessage> DEFAULT_VALUES = Collections.emptyList();

    @ProtoField(tag = 2, label = Label.REPEATED, messageType = DomainMessage.class)
    public final List<DomainMessage> values;

    private DomainsEntryMessage(Builder builder) {
        // Java requires the delegating this(...) call to come first, so setBuilder can only run
        // after both fields are assigned.
        this (
                builder.key,
                builder.values
            );
        setBuilder(builder);
    }

    public DomainsEntryMessage(String key, List<DomainMessage> values) {
        this.key = key;
        this.values = immutableCopyOf(values);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DomainsEntryMessage)) return false;
        DomainsEntryMessage other = (DomainsEntryMessage) o;
        return equals(key, other.key)
            && equals(values, other.values);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means "not yet computed", so a hash that really is 0 is recomputed on every call.
        // Example: key "a" (hash 97) with an empty values list (an empty List hashes to 1) gives
        // 97 * 37 + 1 = 3590.
        if (result == 0) {
            result = key != null ? key.hashCode() : 0;
            result = result * 37 + (values != null ? values.hashCode(): 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DomainsEntryMessage> {

        public String key;
        public List<DomainMessage> values;

        public Builder() {
        }

        public Builder(DomainsEntryMessage message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.values = DomainsEntryMessage.copyOf(message.values);
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder values(List<DomainMessage> values) {
            // checkForNulls screens the list for null elements before it is stored on the builder.
            this.values = checkForNulls(values);
            return this;
        }

        @Override
        public DomainsEntryMessage build() {
            checkRequiredFields();
            return new DomainsEntryMessage(this);
        }
    }
}
