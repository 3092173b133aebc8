/*
 * Formats epoch milliseconds and Date objects as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings in
 * the default time zone, parses date-time strings back, and maps the age of a timestamp to a
 * coarse Chinese "time ago" label. Each method creates its own SimpleDateFormat, so no formatter
 * instance is shared between calls or threads.
 */
package com.selroren.recordlife.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * Fixed 30-day months. ONE_YEAR is 12 of them, 360 days, and getTimeTag's year buckets use
     * that length.
     */
    public static final long ONE_MONTH = 30 * ONE_DAY;
    public static final long ONE_YEAR = 12 * ONE_MONTH;

    public static String getDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        return sDateFormat.format(new java.util.Date());
    }

    /**
     * time is epoch milliseconds; the same pattern as getDate() is used, so results are
     * comparable.
     */
    public static String getDate(long time) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sDateFormat.format(time);
    }

    public static String getDateTime(long longTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        return sDateFormat.format(longTime);
    }

    public static String getDateTime(Date date) {
        // A null Date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        return sDateFormat.format(date);
    }

    /**
     * An unparseable string prints the stack trace and returns Date(0), the epoch, because
     * timeStart keeps its initial value.
     */
    public static Date getDateForTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long timeStart = 0;
        try {
            timeStart = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(timeStart);
    }

    public static Date getDateForLong(long longTime) {
        return new Date(longTime);
    }

    /**
     * Measures the age against the current clock. A timestamp equal to or later than now gives
     * "未知". Each bound is inclusive: an age of exactly 60000 ms gives "1分钟", and 60001 ms gives
     * "3分钟". Example: an age of 2 hours passes the 1-hour check and stops at "3小时".
     */
    public static String getTimeTag(long timestamp) {
        long now = System.currentTimeMillis();
        long timestampSeq = now - timestamp;

        if (timestampSeq <= 0) {
            return "未知";
        } else if (timestampSeq <= (1 * ONE_MINUTE)) {
            return "1分钟";
        } else if (timestampSeq <= (3 * ONE_MINUTE)) {
            return "3分钟";
        } else if (timestampSeq <= (5 * ONE_MINUTE)) {
            return "5分钟";
        } else if (timestampSeq <= (1 * ONE_HOUR)) {
            return "1小时";
        } else if (timestampSeq <= (3 * ONE_HOUR)) {
            return "3小时";
        } else if (timestampSeq <= (5 * ONE_HOUR)) {
            return "5小时";
        } else if (timestampSeq <= (1 * ONE_DAY)) {
            return "1天前";
        } else if (timestampSeq <= (3 * ONE_DAY)) {
            return "3天前";
        } else if (timestampSeq <= (5 * ONE_DAY)) {
            return "5天前";
        } else if (timestampSeq <= (1 * ONE_DAY * 7)) {
            return "1周前";
        } else if (timestampSeq <= (15 * ONE_DAY)) {
            return "半月前";
        } else if (timestampSeq <= (1 * ONE_MONTH)) {
            return "1个月";
        } else if (timestampSeq <= (3 * ONE_MONTH)) {
            return "3个月";
        } else if (timestampSeq <= (6 * ONE_MONTH)) {
            return "半年前";
        } else if (timestampSeq <= 1 * ONE_YEAR) {
            return "1年前";
        } else if (timestampSeq <= 3 * ONE_YEAR) {
            return "3年前";
        } else if (timestampSeq <= 5 * ONE_YEAR) {
            return "5年前";
        } else {
            return "很久以前";
        }
    }
}
