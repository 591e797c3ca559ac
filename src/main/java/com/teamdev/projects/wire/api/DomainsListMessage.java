/*
 * Wraps a repeated list of DomainsEntryMessage (tag 1) so the whole domain-grouped set travels as
 * one Wire message. The only field is repeated, so Builder.build runs no required-field check, and
 * an unset list is accepted. The entries setter screens its list with checkForNulls.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DomainsListMessage extends Message {

    /**
     * List of model objects grouped by domain
     */
    @ProtoField(tag = 1, label = Label.REPEATED, messageType = DomainsEntryMessage.class)
    public final List<DomainsEntryMessage> entries;

    public static final List<DomainsEntryMessage> DEFAULT_ENTRIES = Collections.emptyList();

    private DomainsListMessage(Builder builder) {
        this(builder.entries);
        setBuilder(builder);
    }

    public DomainsListMessage(List<DomainsEntryMessage> entries) {
        this.entries = immutableCopyOf(entries);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof DomainsListMessage))
            return false;
        DomainsListMessage other = (DomainsListMessage) o;
        return equals(entries, other.entries);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list contributes 1, the same value an empty List's hashCode gives, so null
            // and empty entries hash alike.
            result = entries != null ? entries.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DomainsListMessage> {

        public List<DomainsEntryMessage> entries;

        public Builder() {
        }

        public Builder(DomainsListMessage message) {
            super(message);
            // A null source message leaves entries null, the same state the no-arg constructor
            // gives.
            if (message == null)
                return;
            this.entries = DomainsListMessage.copyOf(message.entries);
        }

        public Builder entries(List<DomainsEntryMessage> entries) {
            this.entries = checkForNulls(entries);
            return this;
        }

        @Override
        public DomainsListMessage build() {
            return new DomainsListMessage(this);
        }
    }
}
