package com.lordato.utils;

import android.content.Context;

import com.lordato.session.AppPreferences;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing, formatting and shifting.
 * <p>
 * Values exchanged with the server and kept in preferences use fixed patterns read and written
 * in English, so month names, AM/PM markers and digits never depend on the device language; only
 * the methods that take a Locale format for display. All times are read and written in the
 * device time zone: a trailing 'Z' in a pattern is a literal, and the callers shift by the zone
 * offset themselves (addMinutes, addOffset, getDatePlusMinutes, parseAndSubtractMinutes). Only
 * formatIsoTimestamp reads its 'Z' time as UTC.
 * <p>
 * Formatting returns "" for a null date, a null value or a value that does not fit its pattern;
 * parsing returns null (parseToMillis 0).
 */
public class DateUtils {

    public static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_ISO_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String TASK_POINT_DATE_TIME = "dd MMM yyyy, hh:mm aa";
    public static final String FILTER_DATE_TIME = "MM/dd/yyyy hh:mm aa";
    public static final String DATE_ONLY = "dd MMM, yyyy";
    public static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * The fixed patterns that parseDate(Context, String) recognises, in the order tried.
     */
    private static final String[] KNOWN_PATTERNS = {SERVER_DATE_TIME, SERVER_ISO_DATE_TIME,
            TASK_POINT_DATE_TIME, FILTER_DATE_TIME, DATE_ONLY, SERVER_DATE};

    private static final long MILLIS_IN_MINUTE = 60 * 1000L;
    private static final String TIME_OF_DAY = "HH:mm";

    private static DateUtils instance;

    private DateUtils() {
    }

    public static synchronized DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    // Shared helpers

    /**
     * Parses the whole of value with pattern; null if the value does not fit it entirely.
     */
    private static Date parseStrict(String value, String pattern, Locale locale) {
        if (value == null || pattern == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            String text = value.trim();
            Date date = format.parse(text, position);
            return position.getIndex() == text.length() ? date : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Parses value with pattern in English, then, failing that, in the given locale.
     */
    private static Date parse(String value, String pattern, Locale locale) {
        if (value == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
        } catch (Exception e) {
            if (locale == null || Locale.ENGLISH.equals(locale)) {
                return null;
            }
        }
        try {
            return new SimpleDateFormat(pattern, locale).parse(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String formatWith(Date date, String pattern, Locale locale) {
        if (date == null || pattern == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, locale == null ? Locale.ENGLISH : locale).format(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String reformat(String value, String inputPattern, String outputPattern, Locale outputLocale) {
        return formatWith(parse(value, inputPattern, outputLocale), outputPattern, outputLocale);
    }

    private static Date shiftedByMinutes(Date date, long minutes) {
        return date == null ? null : new Date(date.getTime() + minutes * MILLIS_IN_MINUTE);
    }

    // Static conversions between fixed patterns

    /**
     * Rewrites value from inputPattern to outputPattern, both in English; "" if it does not fit
     * inputPattern.
     */
    public static String convertDate(String value, String inputPattern, String outputPattern) {
        return reformat(value, inputPattern, outputPattern, Locale.ENGLISH);
    }

    public static String reformatDate(String value, String inputPattern, String outputPattern) {
        return reformat(value, inputPattern, outputPattern, Locale.ENGLISH);
    }

    /**
     * Milliseconds of value read with pattern, or 0 when it does not fit.
     */
    public static long parseToMillis(String value, String pattern) {
        Date date = parse(value, pattern, Locale.ENGLISH);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Now plus the given minutes.
     */
    public static Date getDateAfterMinutes(int minutes) {
        return getDateAfterMinutesFrom(minutes, System.currentTimeMillis());
    }

    /**
     * The instant timeInMillis plus the given minutes.
     */
    public static Date getDateAfterMinutesFrom(int minutes, long timeInMillis) {
        return new Date(timeInMillis + minutes * MILLIS_IN_MINUTE);
    }

    /**
     * A device-local clock time "HH:mm" (seconds allowed) as the UTC clock time of the same
     * moment today, "HH:mm".
     */
    public static String convert24HoursTimeToUTC(String localTime) {
        return convertTimeOfDay(localTime, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /**
     * A UTC clock time "HH:mm" (seconds allowed) as the device-local clock time of the same
     * moment today, "HH:mm".
     */
    public static String convertUtcTimeToLocal(String utcTime) {
        return convertTimeOfDay(utcTime, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    private static String convertTimeOfDay(String time, TimeZone from, TimeZone to) {
        if (time == null) {
            return "";
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return "";
        }
        try {
            // Today's date in the source zone, so that a daylight-saving offset of today applies.
            Calendar calendar = Calendar.getInstance(from, Locale.ENGLISH);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat format = new SimpleDateFormat(TIME_OF_DAY, Locale.ENGLISH);
            format.setTimeZone(to);
            return format.format(calendar.getTime());
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // Parsing

    /**
     * Reads a date that the server sent or that the app stored, whichever of the fixed patterns it
     * is in (see KNOWN_PATTERNS); failing those, the user's own date-time and date formats in the
     * app locale. Null if none fits.
     */
    public Date parseDate(Context context, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (String pattern : KNOWN_PATTERNS) {
            Date date = parseStrict(value, pattern, Locale.ENGLISH);
            if (date != null) {
                return date;
            }
        }
        if (context != null) {
            List<String> userPatterns = new ArrayList<>();
            Locale locale = Locale.ENGLISH;
            try {
                locale = AppPreferences.getLocale(context);
                userPatterns.add(AppPreferences.getDateTimeFormat(context));
                userPatterns.add(AppPreferences.getDateFormat2(context));
            } catch (RuntimeException e) {
                // No user data stored yet: there are no user formats to try.
            }
            for (String pattern : userPatterns) {
                Date date = parseStrict(value, pattern, locale);
                if (date != null) {
                    return date;
                }
            }
        }
        return null;
    }

    /**
     * Reads value with the given pattern (English); null if it does not fit.
     */
    public Date parseDate(String value, String pattern) {
        return parse(value, pattern, Locale.ENGLISH);
    }

    public Date parseWithFormat(String value, String pattern) {
        return parse(value, pattern, Locale.ENGLISH);
    }

    /**
     * parseDate(Context, String) moved back by minutes; a negative count moves it forward.
     */
    public Date parseAndSubtractMinutes(Context context, String value, Long minutes) {
        return shiftedByMinutes(parseDate(context, value), minutes == null ? 0 : -minutes);
    }

    /**
     * parseDate(Context, String) moved forward by minutes.
     */
    public Date getDatePlusMinutes(Context context, String value, long minutes) {
        return shiftedByMinutes(parseDate(context, value), minutes);
    }

    /**
     * A server time (UTC) as the time in a zone given the way the server gives it: minutes to add
     * to the zone's time to reach UTC, e.g. -330 for UTC+5:30.
     */
    public Date convertToDate(Context context, String value, long timezoneOffset) {
        return shiftedByMinutes(parseDate(context, value), -timezoneOffset);
    }

    // Formatting

    /**
     * Formats in English, for values that go to the server or into preferences.
     */
    public String formatDate(Date date, String pattern) {
        return formatWith(date, pattern, Locale.ENGLISH);
    }

    public String formatDate(Date date, String pattern, Locale locale) {
        return formatWith(date, pattern, locale);
    }

    public String formatDateWithLocale(Date date, String pattern, Locale locale) {
        return formatWith(date, pattern, locale);
    }

    public String format(Date date, String pattern, Locale locale) {
        return formatWith(date, pattern, locale);
    }

    /**
     * A UTC time "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" shown as the device's local date and time,
     * "dd MMM yyyy, hh:mm aa" in the device language; "" if it is not in that form.
     */
    public String formatIsoTimestamp(String isoUtc) {
        Date date;
        try {
            SimpleDateFormat utc = new SimpleDateFormat(SERVER_ISO_DATE_TIME, Locale.ENGLISH);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = isoUtc == null ? null : utc.parse(isoUtc.trim());
        } catch (java.text.ParseException e) {
            date = null;
        }
        return formatWith(date, TASK_POINT_DATE_TIME, Locale.getDefault());
    }

    public String formatNow(String pattern) {
        return formatWith(new Date(), pattern, Locale.ENGLISH);
    }

    public String formatNowWithLocale(String pattern, Locale locale) {
        return formatWith(new Date(), pattern, locale);
    }

    /**
     * Rewrites value from inputPattern (English) to outputPattern in the given locale; "" if it
     * does not fit inputPattern.
     */
    public String reformatDateWithLocale(String value, String inputPattern, String outputPattern, Locale locale) {
        return reformat(value, inputPattern, outputPattern, locale);
    }

    /**
     * Like reformatDate, but a value that does not fit inputPattern comes back unchanged.
     */
    public String reformatDateLenient(String value, String inputPattern, String outputPattern) {
        Date date = parse(value, inputPattern, Locale.ENGLISH);
        return date == null ? value : formatWith(date, outputPattern, Locale.ENGLISH);
    }

    // Shifting and comparing

    /**
     * Moves date (in place) by the given minutes.
     */
    public void addMinutes(Date date, long minutes) {
        if (date != null) {
            date.setTime(date.getTime() + minutes * MILLIS_IN_MINUTE);
        }
    }

    /**
     * Moves date (in place) by a zone offset in minutes.
     */
    public void addOffset(Date date, long offsetMinutes) {
        addMinutes(date, offsetMinutes);
    }

    /**
     * True when both dates fall on the same calendar day of the device time zone.
     */
    public boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar one = Calendar.getInstance();
        one.setTime(first);
        Calendar two = Calendar.getInstance();
        two.setTime(second);
        return one.get(Calendar.ERA) == two.get(Calendar.ERA)
                && one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A zone offset given the way the server gives it (minutes to add to reach UTC, e.g. -330)
     * as signed hours from UTC: "+5.5", "-4", "+0".
     */
    public String getTimeZoneOffsetLabel(long timezoneOffset) {
        long minutesFromUtc = -timezoneOffset;
        String sign = minutesFromUtc < 0 ? "-" : "+";
        long absolute = Math.abs(minutesFromUtc);
        if (absolute % 60 == 0) {
            return sign + (absolute / 60);
        }
        String hours = String.valueOf(absolute / 60.0);
        // Two decimals at most: 5.75 stays, 5.5 stays.
        if (hours.length() > hours.indexOf('.') + 3) {
            hours = hours.substring(0, hours.indexOf('.') + 3);
        }
        return sign + hours;
    }
}
