/*
 * Converts offset date and date-time messages to and from a stored string of the form
 * [value|offset]. The two store methods write that form, or an empty string for null. The two
 * parse methods read it back and return null for null or empty input, so a stored null comes back
 * as null.
 */
package com.teamdev.projects.db.util;

import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;

public class DateConverter {

    public static OffsetDateMessage convertOffsetDate(String storedOffsetDate) {
        OffsetDateMessage date = null;
        if (storedOffsetDate != null && !storedOffsetDate.isEmpty()) {
            // Takes the text between the leading bracket and the first bar, so "[abc|-60]" gives
            // "abc". Input with no bar makes indexOf return -1, and substring then throws.
            String d = storedOffsetDate.substring(Rules.PREFIX.length(), storedOffsetDate.indexOf(Rules.DELIMITER));
            // Reads the text between the first bar and the first closing bracket, so "[abc|-60]"
            // gives -60. A non-numeric offset makes Integer.valueOf throw NumberFormatException.
            String offset = storedOffsetDate.substring(storedOffsetDate.indexOf(Rules.DELIMITER) + 1, storedOffsetDate.indexOf(Rules.SUFFIX));
            date = new OffsetDateMessage(d, Integer.valueOf(offset));
        }
        return date;
    }

    public static OffsetDateTimeMessage convertOffsetDateTime(String storedOffsetDateTime) {
        OffsetDateTimeMessage dateTime = null;
        if (storedOffsetDateTime != null && !storedOffsetDateTime.isEmpty()) {
            String datetime = storedOffsetDateTime.substring(Rules.PREFIX.length(), storedOffsetDateTime.indexOf(Rules.DELIMITER));
            // Same parsing as convertOffsetDate, with the date-time text in place of the date.
            String offset = storedOffsetDateTime.substring(storedOffsetDateTime.indexOf(Rules.DELIMITER) + 1, storedOffsetDateTime.indexOf(Rules.SUFFIX));
            dateTime = new OffsetDateTimeMessage(datetime, Integer.valueOf(offset));
        }
        return dateTime;
    }

    public static String convertStoredDate(OffsetDateMessage date) {
        // Null becomes an empty string, which the parse methods turn back into null.
        return date == null ? "" :
               Rules.PREFIX + date.date + Rules.DELIMITER + date.offset + Rules.SUFFIX;
    }

    public static String convertStoredDateTime(OffsetDateTimeMessage dateTime) {
        return dateTime == null ? "" :
               Rules.PREFIX + dateTime.datetime + Rules.DELIMITER + dateTime.offset + Rules.SUFFIX;
    }

    private interface Rules {
        String PREFIX = "[";
        String SUFFIX = "]";
        String DELIMITER = "|";
    }
}
