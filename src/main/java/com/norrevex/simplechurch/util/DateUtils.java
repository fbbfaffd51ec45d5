package com.norrevex.simplechurch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates travel to and from the server as "yyyy-MM-dd" and are shown as "MM/dd/yyyy" unless a
 * format is given.
 */
public class DateUtils {
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy";

    public static String getDateString(Calendar date) {
        return getDateString(date, DISPLAY_DATE_FORMAT);
    }

    /**
     * "" for a null date.
     */
    public static String getDateString(Calendar date, String format) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(date.getTimeZone());
        return formatter.format(date.getTime());
    }

    /**
     * Parses a server date; null when the value is empty or not a date.
     */
    public static Calendar getCalendarDate(String value) {
        return getCalendarDate(value, SERVER_DATE_FORMAT);
    }

    public static Calendar getCalendarDate(String value, String format) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(format, Locale.US).parse(value);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getFormattedDate(String serverDate) {
        return getFormattedDate(serverDate, DISPLAY_DATE_FORMAT);
    }

    /**
     * Reformats a server date; "" when the value is empty or not a date.
     */
    public static String getFormattedDate(String serverDate, String format) {
        return getDateString(getCalendarDate(serverDate), format);
    }
}
