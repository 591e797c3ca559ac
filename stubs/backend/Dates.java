// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Part of the backend stand-in (see {@link BackendServer}): the date forms the app exchanges,
 * "yyyy-MM-dd" for dates and "yyyy-MM-ddTHH:mm:ss" for date-times, in this machine's time zone
 * with offset 0, as the app's DateTimeUtil writes them. The clock is read through java.time only,
 * so the real time is used even where a test host redirects System.currentTimeMillis().
 */
final class Dates {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private Dates() {
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static long nowMillis() {
        return Instant.now().toEpochMilli();
    }

    static OffsetDateMessage date(LocalDate date) {
        return date == null ? null : new OffsetDateMessage(date.toString(), 0);
    }

    static OffsetDateTimeMessage dateTime(LocalDateTime dateTime) {
        return new OffsetDateTimeMessage(DATE_TIME.format(dateTime), 0);
    }

    /**
     * Reads the leading yyyy-MM-dd of a date message; null stays null.
     */
    static LocalDate parse(OffsetDateMessage date) {
        if (date == null || date.date == null || date.date.length() < 10) {
            return null;
        }
        return LocalDate.parse(date.date.substring(0, 10));
    }

    /**
     * Reads a date-time message ("T" or a space between date and time); null stays null.
     */
    static LocalDateTime parse(OffsetDateTimeMessage dateTime) {
        if (dateTime == null || dateTime.datetime == null) {
            return null;
        }
        String text = dateTime.datetime.replace(' ', 'T');
        if (text.length() <= 10) {
            return LocalDate.parse(text).atStartOfDay();
        }
        return LocalDateTime.parse(text.length() > 19 ? text.substring(0, 19) : text);
    }

    static long millis(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static LocalDate dayOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
