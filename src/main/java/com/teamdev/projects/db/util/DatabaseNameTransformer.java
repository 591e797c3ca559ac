/*
 * Builds a name by wrapping a name and a domain in brackets joined by a bar, so ("a", "b") gives
 * "[a|b]".
 */
package com.teamdev.projects.db.util;

public class DatabaseNameTransformer {

    public static String transform(String name, String domain) {
        return Rules.PREFIX + name + Rules.DELIMITER + domain + Rules.SUFFIX;
    }

    private interface Rules {
        String PREFIX = "[";
        String SUFFIX = "]";
        String DELIMITER = "|";
    }
}
