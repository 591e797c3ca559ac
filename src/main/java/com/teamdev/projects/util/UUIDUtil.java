/*
 * Returns a random version 4 UUID in its 36-character hyphenated text form.
 */
package com.teamdev.projects.util;

import java.util.UUID;

public class UUIDUtil {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
