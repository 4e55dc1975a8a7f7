package com.brirador.utils.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Conversions between Dates and the two text forms the client uses: FIX (timestamps
 * "yyyyMMdd-HH:mm:ss", dates "yyyyMMdd"; UTC unless named local) and display (local time zone,
 * "MM/dd/yyyy", "HH:mm:ss", "MM/dd/yyyy HH:mm:ss", the patterns of DateField and
 * Fields.getFIXGMTTime). Parsing gives null for null, empty or unreadable text; formatting gives
 * "" for a null Date.
 */
public final class Dates
{
    public static final String FIX_TIMESTAMP_PATTERN = "yyyyMMdd-HH:mm:ss";
    public static final String FIX_DATE_PATTERN = "yyyyMMdd";
    public static final String DISPLAY_DATE_PATTERN = "MM/dd/yyyy";
    public static final String DISPLAY_TIME_PATTERN = "HH:mm:ss";
    public static final String DISPLAY_TIMESTAMP_PATTERN = "MM/dd/yyyy HH:mm:ss";

    /**
     * An order given only its expire date expires at market close, 16:00 US Eastern time,
     * as Fields.getMarketClose has it.
     */
    public static final int DEFAULT_EXPIRE_HOUR = 16;
    private static final TimeZone MARKET_TIME_ZONE = TimeZone.getTimeZone("America/New_York");

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private Dates()
    {
    }

    /**
     * A new formatter each time, since SimpleDateFormat is not thread safe. A null zone means the
     * default (local) time zone.
     */
    private static SimpleDateFormat getFormat(String pattern, TimeZone zone)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        if (zone != null)
        {
            format.setTimeZone(zone);
        }
        return format;
    }

    private static String format(Date date, String pattern, TimeZone zone)
    {
        return (date == null) ? "" : getFormat(pattern, zone).format(date);
    }

    private static Date parse(String text, String pattern, TimeZone zone)
    {
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return getFormat(pattern, zone).parse(text.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /**
     * A FIX timestamp, or a bare FIX date (read as its midnight).
     */
    private static Date parseFix(String text, TimeZone zone)
    {
        if (text != null && text.trim().length() == FIX_DATE_PATTERN.length())
        {
            return parse(text, FIX_DATE_PATTERN, zone);
        }
        return parse(text, FIX_TIMESTAMP_PATTERN, zone);
    }

    // FIX, UTC

    public static Date parseFixUtcTimestamp(String fixTimestamp)
    {
        return parseFix(fixTimestamp, UTC);
    }

    public static Date getDateFromFix(String fixTimestamp)
    {
        return parseFixUtcTimestamp(fixTimestamp);
    }

    public static String formatFixUtcTimestamp(Date date)
    {
        return format(date, FIX_TIMESTAMP_PATTERN, UTC);
    }

    public static String getFixFromDate(Date date)
    {
        return formatFixUtcTimestamp(date);
    }

    /** Now, as a FIX UTC timestamp. */
    public static String getFixUtcTimestamp()
    {
        return formatFixUtcTimestamp(new Date());
    }

    /** Today, as a FIX UTC date. */
    public static String getFixUtcDate()
    {
        return format(new Date(), FIX_DATE_PATTERN, UTC);
    }

    // FIX, local

    public static Date parseFixLocalTimestamp(String fixTimestamp)
    {
        return parseFix(fixTimestamp, null);
    }

    public static String formatFixLocalTimestamp(Date date)
    {
        return format(date, FIX_TIMESTAMP_PATTERN, null);
    }

    public static String formatFixLocalDate(Date date)
    {
        return format(date, FIX_DATE_PATTERN, null);
    }

    // Display, local

    public static String formatDisplayLocalTimestamp(Date date)
    {
        return format(date, DISPLAY_TIMESTAMP_PATTERN, null);
    }

    public static String formatDisplayLocalDate(Date date)
    {
        return format(date, DISPLAY_DATE_PATTERN, null);
    }

    public static String formatDisplayLocalTime(Date date)
    {
        return format(date, DISPLAY_TIME_PATTERN, null);
    }

    public static Date parseDisplayLocalTimestamp(String text)
    {
        return parse(text, DISPLAY_TIMESTAMP_PATTERN, null);
    }

    public static Date parseDisplayLocalDate(String text)
    {
        return parse(text, DISPLAY_DATE_PATTERN, null);
    }

    /** The local time now, for display. */
    public static String getDisplayLocalTime()
    {
        return formatDisplayLocalTime(new Date());
    }

    /** The local date today, for display. */
    public static String getDisplayLocalDate()
    {
        return formatDisplayLocalDate(new Date());
    }

    // FIX UTC to display

    public static String getLocalTimeFromFix(String fixUtcTimestamp)
    {
        return formatDisplayLocalTime(parseFixUtcTimestamp(fixUtcTimestamp));
    }

    public static String getLocalDateFromFix(String fixUtcTimestamp)
    {
        return formatDisplayLocalDate(parseFixUtcTimestamp(fixUtcTimestamp));
    }

    public static String getLocalDateTimeFromFix(String fixUtcTimestamp)
    {
        return formatDisplayLocalTimestamp(parseFixUtcTimestamp(fixUtcTimestamp));
    }

    // Expire times

    /**
     * The day of date with the time of day of time, in the local time zone.
     */
    public static Date mergeDateAndTime(Date date, Date time)
    {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(time);
        dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        dateCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
        dateCal.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));
        return dateCal.getTime();
    }

    /**
     * The default time an order expires at: today's market close, DEFAULT_EXPIRE_HOUR o'clock
     * US Eastern time (Fields.getMarketClose).
     */
    public static Date getExpireTimeDefault()
    {
        Calendar cal = Calendar.getInstance(MARKET_TIME_ZONE);
        cal.set(Calendar.HOUR_OF_DAY, DEFAULT_EXPIRE_HOUR);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The default expire time of a good-till-date order, as a FIX UTC timestamp: today's market
     * close, as Fields.getMarketClose gives it.
     */
    public static String getDefaultTimeForGoodTillDate()
    {
        return formatFixUtcTimestamp(getExpireTimeDefault());
    }
}
