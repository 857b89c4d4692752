package com.sydedex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.operationsteam.manager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.chat.res.ChatApp;

/**
 * Dates of the chat. The chat server writes times in UTC as SERVER_FORMAT; the screens show them
 * in the device's time zone.
 */
public class DateFormatHelper {

    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String DAY_FORMAT = "yyyy-MM-dd";

    private static DateFormatHelper instance;

    public static synchronized DateFormatHelper getInstance() {
        if (instance == null) {
            instance = new DateFormatHelper();
        }
        return instance;
    }

    /**
     * A server time as a Date; null when it is empty or not in SERVER_FORMAT.
     */
    public Date parseDate(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            return null;
        }
        try {
            return utc(SERVER_FORMAT).parse(serverTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time of day, such as "04:05 PM"; empty for no date.
     */
    public static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
    }

    /**
     * The day (DAY_FORMAT) of a date in the device's time zone; empty for no date.
     */
    public static String formatDay(Date date) {
        return date == null ? "" : new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).format(date);
    }

    /**
     * The header of a day (DAY_FORMAT): "Today", "Yesterday", or such as "05 Mar 2024".
     */
    public static String formatDateHeader(String day) {
        Date date;
        try {
            date = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).parse(day);
        } catch (ParseException | NullPointerException e) {
            return day == null ? "" : day;
        }
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Context context = ChatApp.getInstance().getContext();
        if (day.equals(formatDay(today.getTime())) && context != null) {
            return context.getString(R.string.hippo_today);
        }
        if (day.equals(formatDay(yesterday.getTime())) && context != null) {
            return context.getString(R.string.hippo_yesterday);
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Rewrites a server time (read in UTC with inputFormat) in outputFormat in the device's time
     * zone; empty for an empty time, the time unchanged when it does not fit inputFormat.
     */
    public String convertDateFormat(String date, String inputFormat, String outputFormat) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return new SimpleDateFormat(outputFormat, Locale.ENGLISH).format(utc(inputFormat).parse(date));
        } catch (ParseException | IllegalArgumentException e) {
            return date;
        }
    }

    /**
     * Now, as the server writes times.
     */
    public static String now() {
        return utc(SERVER_FORMAT).format(new Date());
    }

    private static SimpleDateFormat utc(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat;
    }
}
