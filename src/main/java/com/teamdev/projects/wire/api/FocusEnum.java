/*
 * Five focus buckets, each bound to the protobuf wire number that getValue returns for encoding.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.ProtoEnum;

public enum FocusEnum implements ProtoEnum {

    INBOX(0),

    TODAY(1),

    NEXT(2),

    SCHEDULED(3),

    SOMEDAY(4);

    private final int value;

    private FocusEnum(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
