/*
 * Kinds of link target, numbered 0 to 23 in declaration order. getValue returns that number for
 * the wire encoding, so renumbering an entry changes how already-encoded values decode.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.ProtoEnum;

public enum LinkTypeEnum implements ProtoEnum {

    BLOB(0),

    DOC(1),

    WEB(2),

    SHEETS(3),

    SLIDES(4),

    FORM(5),

    DRAWING(6),

    PDF(7),

    TXT(8),

    IMAGE(9),

    VIDEO(10),

    WEB_IMAGE(11),

    WEB_VIDEO(12),

    WEB_PDF(13),

    MSO_WORD(14),

    MSO_EXCEL(15),

    MSO_POWERPOINT(16),

    MSO_VISIO(17),

    ARCHIVE(18),

    FILE(19),

    FOLDER(20),

    GROUP_POST(21),

    SITES_PAGE(22),

    TASK(23);

    private final int value;

    private LinkTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
