/*
 * Converts between java.util.Date and the wire date and datetime messages, and builds display
 * strings relative to the current day. Wire text has each 'T' swapped for a space so it can be
 * parsed by shared SimpleDateFormat instances. A snapshot of today is taken in the static
 * initializer by refreshTodayDate. The display methods call isTodayChanged first and refresh the
 * snapshot when the day of year has moved on. They then compare the formatted text with
 * currentDate or currentYear to put in a today string or to drop the year. Parse failures are
 * logged and rethrown as RuntimeException, except in compare.
 */
package com.teamdev.projects.util;

import android.util.Log;

import com.teamdev.projects.R;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    /**
     * 86,400,000 ms, small enough to compute in int before it is widened to long. getDayStamp and
     * isSameDay(long, long) use it to split epoch time into whole UTC days, not local days.
     */
    private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

    /**
     * The formatters below copy these patterns once, during class initialization, so assigning a
     * new value to any of these public fields later has no effect on parsing or formatting.
     */
    public static String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DATETIME_WITH_PREPOSITIONS_FORMAT = "MMMM dd, yyyy";
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String DATE_FORMAT_DISPLAY = "dd MMM yyyy";
    public static String DATETIME_FORMAT_DISPLAY = "HH:mm, dd MMM yyyy";
    public static String TIME_FORMAT_DISPLAY = "HH:mm";

    /**
     * There is one instance per pattern, shared by every method here and built with the default
     * locale and time zone. Month names and parsed instants therefore follow the device settings.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATETIME_FORMAT);
    private static SimpleDateFormat dateTimeWithPrepositionsFormat = new SimpleDateFormat(DATETIME_WITH_PREPOSITIONS_FORMAT);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    private static SimpleDateFormat dateFormatDisplay = new SimpleDateFormat(DATE_FORMAT_DISPLAY);
    private static SimpleDateFormat timeFormatDisplay = new SimpleDateFormat(TIME_FORMAT_DISPLAY);
    private static SimpleDateFormat dateTimeFormatDisplay = new SimpleDateFormat(DATETIME_FORMAT_DISPLAY);
    /**
     * These fields form the snapshot filled by refreshTodayDate. The display methods match text
     * against currentYear and currentDate, and isOverdue compares against today.
     */
    private static int todayDayOfYear;
    private static Date today;
    private static String currentYear;
    private static String currentDate;
    private static int currentMonth;

    static {
        refreshTodayDate();
    }

    private DateTimeUtil() {
    }

    /**
     * The day of year is captured before the calendar is truncated to local midnight, so today
     * marks the start of the current day. currentMonth comes from Calendar.MONTH, which is
     * zero-based, so January is 0.
     */
    public static void refreshTodayDate() {
        Calendar calendar = Calendar.getInstance();
        todayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTime();
        currentYear = new SimpleDateFormat("yyyy").format(today);
        // This uses the same pattern as DATE_FORMAT_DISPLAY, so currentDate can be matched
        // character for character against dateFormatDisplay output and against the end of
        // dateTimeFormatDisplay output.
        currentDate = new SimpleDateFormat("dd MMM yyyy").format(today);
        currentMonth = calendar.get(Calendar.MONTH);
    }

    public static int getCurrentMonth() {
        return currentMonth;
    }

    public static Date convert(OffsetDateTimeMessage dateTime) {
        try {
            // DateFormat.parse(String) stops after the seconds field and ignores any trailing
            // text. The result is read in the default time zone, not the offset carried in the
            // message.
            Date date = dateTimeFormat.parse(dateTime.datetime.replace("T", " "));
            return date;
        } catch (ParseException e) {
            final String msg = "Could not convert date: " + dateTime;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    public static Date convert(OffsetDateMessage dateTime) {
        try {
            // Parsing with DATE_FORMAT gives local midnight of that day; any text after the day
            // field is ignored.
            Date date = dateFormat.parse(dateTime.date.replace("T", " "));
            return date;
        } catch (ParseException e) {
            final String msg = "Could not convert date: " + dateTime;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    public static OffsetDateMessage convert(Date date) {
        final String formattedDate = dateFormat.format(date).replace(' ', 'T');
        // The offset comes from getZoneOffset, so it is 0 whatever zone the date text was
        // formatted in.
        return new OffsetDateMessage.Builder().date(formattedDate).offset(getZoneOffset()).build();
    }

    public static OffsetDateTimeMessage convertToDateTime(Date date) {
        final String formattedDate = dateTimeFormat.format(date).replace(' ', 'T');
        return new OffsetDateTimeMessage.Builder().datetime(formattedDate).offset(getZoneOffset()).build();
    }

    public static OffsetDateMessage getCurrentOffsetDate() {
        Date date = new Date();
        return new OffsetDateMessage.Builder().date(dateFormat.format(date)).offset(getZoneOffset()).build();
    }

    public static OffsetDateTimeMessage getCurrentOffsetDateTime() {
        Date date = new Date();
        return new OffsetDateTimeMessage.Builder().datetime(dateTimeFormat.format(date).replace(" ", "T")).offset(getZoneOffset()).build();
    }

    /**
     * Returns 0 on every call, so each message built in this class carries a zero offset.
     */
    public static int getZoneOffset() {
        return 0;
    }

    public static long getDayStamp(long timestamp) {
        // Rounds down to the start of the UTC day. For 90,000,000, the remainder 90,000,000 %
        // 86,400,000 is 3,600,000, so the result is 86,400,000. For negative input, Java's
        // remainder is negative, so the result moves toward zero instead.
        return timestamp - timestamp % MILLIS_IN_DAY;
    }

    public static boolean isSameDay(long timestamp1, long timestamp2) {
        // Compares whole UTC day indices by integer division. 86,399,999 and 86,400,000 fall in
        // days 0 and 1, so they are not the same day here, even when isSameDay(Date, Date) would
        // say they are.
        return timestamp1 / MILLIS_IN_DAY == timestamp2 / MILLIS_IN_DAY;
    }

    public static String getDisplayableDate(long timestamp) {
        if (isTodayChanged()) {
            refreshTodayDate();
        }
        Date date = new Date(timestamp);
        String dateFormatted = dateFormatDisplay.format(date);
        // There are three outcomes. The current day gives the capitalized today string, a day in
        // the current year loses its year and any leading zero, and any other year keeps the full
        // dd MMM yyyy text.
        if (dateFormatted.equals(currentDate)) {
            dateFormatted = ResourceUtil.getString(R.string.today_capitalized);
        } else if (dateFormatted.endsWith(currentYear)) {
            int start = 0;
            if (dateFormatted.charAt(0) == '0') {
                start = 1;
            }
            // Drops the space plus the year. For "07 Mar YYYY" (11 chars), start is 1 and end is
            // 11 - 4 - 1 = 6, which gives "7 Mar".
            dateFormatted = dateFormatted.substring(start, dateFormatted.length() - currentYear.length() - 1);
        }
        return dateFormatted;
    }

    /**
     * Applies the same rules as getDisplayableDate(OffsetDateMessage) but uses the lowercase today
     * string.
     */
    public static String getDisplayableDateNotCapitalized(OffsetDateMessage date) {
        if (isTodayChanged()) {
            refreshTodayDate();
        }

        try {
            final String baseDate = date.date.replace("T", " ");
            // Going through a Date rewrites the wire yyyy-MM-dd text into the dd MMM yyyy pattern
            // that currentDate uses.
            String dateFormatted = dateFormatDisplay.format(dateFormat.parse(baseDate));
            if (dateFormatted.equals(currentDate)) {
                dateFormatted = ResourceUtil.getString(R.string.today_not_capitalized);
            } else if (dateFormatted.endsWith(currentYear)) {
                int start = 0;
                if (dateFormatted.charAt(0) == '0') {
                    start = 1;
                }
                dateFormatted = dateFormatted.substring(start, dateFormatted.length() - currentYear.length() - 1);
            }
            return dateFormatted;
        } catch (ParseException e) {
            final String msg = "Could not convert date: " + date.date;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    public static String getDisplayableDate(OffsetDateMessage date) {
        if (isTodayChanged()) {
            refreshTodayDate();
        }

        try {
            final String baseDate = date.date.replace("T", " ");
            String dateFormatted = dateFormatDisplay.format(dateFormat.parse(baseDate));
            if (dateFormatted.equals(currentDate)) {
                dateFormatted = ResourceUtil.getString(R.string.today_capitalized);
            } else if (dateFormatted.endsWith(currentYear)) {
                int start = 0;
                if (dateFormatted.charAt(0) == '0') {
                    start = 1;
                }
                dateFormatted = dateFormatted.substring(start, dateFormatted.length() - currentYear.length() - 1);
            }
            return dateFormatted;
        } catch (ParseException e) {
            final String msg = "Could not convert date: " + date.date;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Only HH:mm is produced, so the snapshot is not consulted and no refresh check is made.
     */
    public static String getDisplayableTime(OffsetDateTimeMessage datetime) {
        try {
            final String baseDateTime = datetime.datetime.replace("T", " ");
            String dateTimeFormatted = timeFormatDisplay.format(dateTimeFormat.parse(baseDateTime));
            return dateTimeFormatted;
        } catch (ParseException e) {
            final String msg = "Could not convert datetime: " + datetime.datetime;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    public static String getDisplayableDateTime(OffsetDateTimeMessage date) {
        if (isTodayChanged()) {
            refreshTodayDate();
        }

        try {
            final String baseDateTime = date.datetime.replace("T", " ");
            String dateTimeFormatted = dateTimeFormatDisplay.format(dateTimeFormat.parse(baseDateTime));
            // The display text ends with the dd MMM yyyy date. For today, "14:05, 07 Mar YYYY" (18
            // chars) minus the 11 date chars and the 2-char ", " leaves "14:05".
            if (dateTimeFormatted.endsWith(currentDate)) {
                dateTimeFormatted =
                        dateTimeFormatted.substring(0, dateTimeFormatted.length() - currentDate.length() - 2);
            } else if (dateTimeFormatted.endsWith(currentYear)) {
                dateTimeFormatted =
                        dateTimeFormatted.substring(0, dateTimeFormatted.length() - currentYear.length() - 1);
            }
            return dateTimeFormatted;
        } catch (ParseException e) {
            final String msg = "Could not convert datetime: " + date.datetime;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    public static String getDisplayableDateTimeWithPreposition(OffsetDateTimeMessage date) {
        if (isTodayChanged()) {
            refreshTodayDate();
        }

        try {
            final String baseDateTime = date.datetime.replace("T", " ");
            Date parsedDate = dateTimeFormat.parse(baseDateTime);
            String dateTimeFormatted = dateTimeFormatDisplay.format(parsedDate);
            // The short display format serves only the today and same-year tests. The returned
            // text uses the long MMMM dd, yyyy pattern and the literal words on and at.
            if (dateTimeFormatted.endsWith(currentDate)) {
                dateTimeFormatted = ResourceUtil.getString(R.string.today_not_capitalized);
            } else if (dateTimeFormatted.endsWith(currentYear)) {
                String formattedDate = dateTimeWithPrepositionsFormat.format(parsedDate);
                // "March 07, YYYY" (14 chars) minus the year and the 2-char ", " gives "on March
                // 07", and the full result reads "on March 07 at 14:05".
                dateTimeFormatted = "on " + formattedDate.substring(0,
                        formattedDate.length() - currentYear.length() - 2);
            } else {
                dateTimeFormatted = "on " + dateTimeWithPrepositionsFormat.format(parsedDate);
            }
            return dateTimeFormatted + " at " + timeFormatDisplay.format(parsedDate);
        } catch (ParseException e) {
            final String msg = "Could not convert datetime: " + date.datetime;
            logError(msg);
            throw new RuntimeException(msg);
        }
    }

    public static boolean isOverdue(OffsetDateMessage date) {
        // This uses the cached today without calling isTodayChanged. A date parsed to local
        // midnight is overdue only when it falls on an earlier day than that snapshot, so today
        // itself is not overdue.
        return (convert(date).before(today));
    }

    public static boolean isSameDay(OffsetDateTimeMessage t1, OffsetDateTimeMessage t2) {
        return isSameDay(convert(t1), convert(t2));
    }

    /**
     * Compares local calendar days.
     */
    public static boolean isSameDay(Date d1, Date d2) {
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTime(d1);
        cal2.setTime(d2);
        // Both the year and the day of year must match, because day numbers repeat every year.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static OffsetDateMessage getDate(OffsetDateTimeMessage dateTime) {
        // Parses the datetime and then reformats it as a date message. The time of day is dropped
        // and the offset becomes getZoneOffset.
        return convert(convert(dateTime));
    }

    public static int compare(OffsetDateTimeMessage dateTime1, OffsetDateTimeMessage dateTime2) {
        final String baseDate1 = dateTime1.datetime.replace("T", " ");
        final String baseDate2 = dateTime2.datetime.replace("T", " ");
        int compareResult = 0;
        try {
            Date date1 = dateTimeFormat.parse(baseDate1);
            Date date2 = dateTimeFormat.parse(baseDate2);
            // The result is negative, zero or positive as Date.compareTo gives it. When either
            // text fails to parse, the trace is printed and 0 is returned, so that pair compares
            // as equal.
            compareResult = date1.compareTo(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareResult;
    }

    private static boolean isTodayChanged() {
        // Only the day-of-year number is compared with the one stored by refreshTodayDate.
        final int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return currentDayOfYear != todayDayOfYear;
    }

    private static void logError(String message) {
        Log.e(DateTimeUtil.class.getSimpleName(), message);
    }
}
