package com.lordato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The date patterns the screens pass to DateUtils, read and written back, in a fixed UTC+5:30 zone. */
public class DateUtilsTest {
    private TimeZone savedZone;
    private Locale savedLocale;
    private static final Context NO_CONTEXT = null;
    private final DateUtils dates = DateUtils.getInstance();

    @Before
    public void setZone() {
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void convertsBetweenThePickerServerAndDisplayPatterns() {
        // The pickers build unpadded "d/M/yyyy H m" text.
        assertEquals("03/05/2024 02:07 PM", DateUtils.convertDate("5/3/2024 14 7", "dd/MM/yyyy HH mm", "MM/dd/yyyy hh:mm aa"));
        assertEquals("2024-03-05 14:07:00", DateUtils.convertDate("5/3/2024 14 7", "dd/MM/yyyy HH mm", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("14:05:00", DateUtils.reformatDate("03/05/2024 02:05 PM", "MM/dd/yyyy hh:mm aa", "HH:mm:ss"));
        assertEquals("02:05 PM", DateUtils.reformatDate("14:5", "HH:mm", "hh:mm aa"));
        assertEquals("05 Mar 2024, 09:30 AM", DateUtils.reformatDate("2024-03-05T09:30:00.000Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm aa"));
        assertEquals("", DateUtils.reformatDate("not a date", "MM/dd/yyyy hh:mm aa", "HH:mm:ss"));
        assertEquals("", DateUtils.convertDate(null, "HH:mm", "hh:mm aa"));
    }

    @Test
    public void localeVariantsFormatForDisplayButLenientKeepsWhatItCannotRead() {
        assertEquals("05 mars 2024, 14:07", dates.reformatDateWithLocale("5/3/2024 14 7", "dd/MM/yyyy HH mm", "dd MMMM yyyy, HH:mm", Locale.FRENCH));
        assertEquals("05 Mar, 2024", dates.reformatDateLenient("05 Mar 2024, 02:05 PM", "dd MMM yyyy, hh:mm aa", "dd MMM, yyyy"));
        assertEquals("garbage", dates.reformatDateLenient("garbage", "dd MMM yyyy, hh:mm aa", "dd MMM, yyyy"));
        Date date = at(2024, 3, 5, 14, 7);
        assertEquals("Mar", dates.formatDateWithLocale(date, "MMM", Locale.ENGLISH));
        assertEquals("05", dates.format(date, "dd", Locale.ENGLISH));
        assertEquals("2024-03-05T14:07:00.000Z", dates.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        assertEquals("", dates.formatDate(null, "yyyy-MM-dd"));
        // The one true UTC reading: 08:37 UTC is 14:07 at UTC+5:30.
        assertEquals("05 Mar 2024, 02:07 PM", dates.formatIsoTimestamp("2024-03-05T08:37:00.000Z"));
        assertEquals("", dates.formatIsoTimestamp("yesterday"));
    }

    @Test
    public void parseDateReadsEveryStoredPatternWhole() {
        Date expected = at(2024, 3, 5, 14, 7);
        assertEquals(expected, dates.parseDate(NO_CONTEXT, "2024-03-05 14:07:00"));
        assertEquals(expected, dates.parseDate(NO_CONTEXT, "2024-03-05T14:07:00.000Z"));
        assertEquals(expected, dates.parseDate(NO_CONTEXT, "05 Mar 2024, 02:07 PM"));
        assertEquals(expected, dates.parseDate(NO_CONTEXT, "03/05/2024 02:07 PM"));
        assertEquals(at(2024, 3, 5, 0, 0), dates.parseDate(NO_CONTEXT, "05 Mar, 2024"));
        assertEquals(at(2024, 3, 5, 0, 0), dates.parseDate(NO_CONTEXT, "2024-03-05"));
        assertNull(dates.parseDate(NO_CONTEXT, "0000-13-45 99"));
        assertNull(dates.parseDate(NO_CONTEXT, ""));
        assertEquals(expected, dates.parseWithFormat("2024/03/05 02:07 PM", "yyyy/MM/dd hh:mm aa"));
        assertEquals(expected.getTime(), DateUtils.parseToMillis("2024/03/05 02:07 PM", "yyyy/MM/dd hh:mm aa"));
        assertEquals(0, DateUtils.parseToMillis("x", "yyyy/MM/dd"));
    }

    @Test
    public void shiftsByMinutesAndZoneOffsets() {
        Date date = at(2024, 3, 5, 14, 7);
        dates.addMinutes(date, -330);
        assertEquals(at(2024, 3, 5, 8, 37), date);
        dates.addOffset(date, 330);
        assertEquals(at(2024, 3, 5, 14, 7), date);
        assertEquals(at(2024, 3, 5, 8, 37), dates.getDatePlusMinutes(null, "2024-03-05 14:07:00", -330));
        // The server's -330 (UTC+5:30) turns a UTC time into that zone's time.
        assertEquals(at(2024, 3, 5, 19, 37), dates.convertToDate(null, "2024-03-05 14:07:00", -330));
        assertEquals(at(2024, 3, 5, 19, 37), dates.parseAndSubtractMinutes(null, "2024-03-05T14:07:00.000Z", -330L));
        assertEquals(at(2024, 3, 5, 14, 22), DateUtils.getDateAfterMinutesFrom(15, at(2024, 3, 5, 14, 7).getTime()));
        long before = System.currentTimeMillis();
        long after = DateUtils.getDateAfterMinutes(45).getTime();
        assertTrue(after >= before + 45 * 60000L && after <= System.currentTimeMillis() + 45 * 60000L);
    }

    @Test
    public void comparesDaysAndLabelsOffsets() {
        assertTrue(dates.isSameDay(at(2024, 3, 5, 0, 1), at(2024, 3, 5, 23, 59)));
        assertFalse(dates.isSameDay(at(2024, 3, 5, 23, 59), at(2024, 3, 6, 0, 1)));
        assertFalse(dates.isSameDay(null, at(2024, 3, 6, 0, 1)));
        assertEquals("+5.5", dates.getTimeZoneOffsetLabel(-330));
        assertEquals("-4", dates.getTimeZoneOffsetLabel(240));
        assertEquals("+0", dates.getTimeZoneOffsetLabel(0));
    }

    @Test
    public void clockTimesGoToUtcAndBack() {
        assertEquals("04:30", DateUtils.convert24HoursTimeToUTC("10:00"));
        assertEquals("10:00", DateUtils.convertUtcTimeToLocal("04:30"));
        assertEquals("23:00", DateUtils.convertUtcTimeToLocal("17:30:00"));
        assertEquals("", DateUtils.convertUtcTimeToLocal("soon"));
    }
}
