/*
 * A Wire message with no fields that holds the nested ListTypeEnum. That enum's first five entries
 * repeat FocusEnum's names and numbers, and it adds COMPLETED as 5.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;

public final class ListType extends Message {

    public enum ListTypeEnum implements ProtoEnum {
        INBOX(0),
        TODAY(1),
        NEXT(2),
        SCHEDULED(3),
        SOMEDAY(4),
        COMPLETED(5);

        private final int value;

        private ListTypeEnum(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public ListType() {
    }

    private ListType(Builder builder) {
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ListType)) return false;
        // There are no fields to compare, so any two ListType instances are equal.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is always 0, which is also the "not cached" marker, so this branch runs on
            // every call.
            result = 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ListType> {

        public Builder() {
        }

        public Builder(ListType message) {
            super(message);
        }

        @Override
        public ListType build() {
            return new ListType(this);
        }
    }
}
