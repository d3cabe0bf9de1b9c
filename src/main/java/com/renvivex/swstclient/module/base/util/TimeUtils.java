/*
 * Formats durations and timestamps for display, with labels for today and yesterday. Every
 * timestamp format call goes through formatWithPattern, which reuses one shared SimpleDateFormat
 * under the class lock and applies the pattern again on each call; the patterns and the labels
 * come from string resources through the app context.
 */
package com.renvivex.swstclient.module.base.util;

import com.renvivex.swstclient.module.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.AppContext;

/** 时间工具类 */
public class TimeUtils {
    public static final String timeLongTypeKey = "time_long_type";

    public static final String timeShortTypeKey = "time_short_type";

    /**
     * SimpleDateFormat is not thread-safe, so this formatter is only used inside the synchronized
     * formatWithPattern; it keeps whatever pattern the last caller applied.
     */
    private static volatile SimpleDateFormat dateFormatter = new SimpleDateFormat();

    private TimeUtils() {}

    /** 不足两位时在前面补0 */
    public static String padZero(long time) {
        // 7 gives "07"; 12 gives "12".
        if (time >= 10) {
            return Long.toString(time);
        } else {
            return "0" + time;
        }
    }

    /** 按类型将毫秒数格式化为时长字符串 */
    public static String formatDuration(long millis, String timeType) {
        // For 3,725,000 ms: 3725 s gives second 5, then 62 minutes gives minute 2 and hour 1, so
        // the long form is "01:02:05" and the short form "1:2:05". Hours wrap at 24, any type
        // other than the long key gives the short form, and timeType must not be null.
        long total = millis / 1000;
        long second = total % 60;
        total = total / 60;
        long minute = total % 60;
        long hour = total / 60 % 24;
        if (timeType.equals(timeLongTypeKey)) {
            return padZero(hour) + ":" + padZero(minute) + ":" + padZero(second);
        } else {
            if (hour > 0) {
                return hour + ":" + minute + ":" + padZero(second);
            } else {
                return minute + ":" + padZero(second);
            }
        }
    }

    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        today.setTime(nowDate);
        Calendar targetDate = Calendar.getInstance();
        targetDate.setTime(date);
        // Compares calendar year and day of year in the default time zone at the moment of the
        // call, not within a rolling 24-hour window.
        return (targetDate.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                && (targetDate.get(Calendar.DAY_OF_YEAR)
                        - today.get(Calendar.DAY_OF_YEAR) == 0);
    }

    public static boolean isYesterday(Date date) {
        Calendar today = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        today.setTime(nowDate);
        Calendar targetDate = Calendar.getInstance();
        targetDate.setTime(date);
        // True only when the year matches and the day of year is exactly one less than today's.
        return (targetDate.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                && (targetDate.get(Calendar.DAY_OF_YEAR)
                - today.get(Calendar.DAY_OF_YEAR) == -1);
    }

    public static long toMonthDayLong(long timestamp) {
        String date = formatMonthDay(timestamp);
        // A formatted "0315" would parse to 315; any non-digit in the output makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(date);
    }

    public static String formatRelativeDate(long timeStamp) {
        Date targetDate = new Date(timeStamp);
        // Today is checked before yesterday; all other dates, future ones included, fall through
        // to the default format.
        if (isToday(targetDate)) {
            return AppContext.getInstance().getContext().getString(R.string.document_today);
        } else if (isYesterday(targetDate)) {
            return AppContext.getInstance().getContext().getString(R.string.document_yesterday);
        } else {
            return formatDefaultDate(timeStamp);
        }
    }

    /**
     * 将时间戳按照指定的格式转换为相应的格式
     *
     * @param timestamp 待转换的时间戳
     * @param format 指定的时间格式
     * @return 转换后的时间字符串
     */
    public static synchronized String formatWithPattern(long timestamp, String format) {
        // applyPattern and format run as one step under the class lock, so no other call can
        // change the pattern between them; an invalid pattern makes applyPattern throw
        // IllegalArgumentException.
        dateFormatter.applyPattern(format);
        return dateFormatter.format(new Date(timestamp));
    }

    public static String formatMonthDay(long timestamp) {
        return formatWithPattern(
                timestamp, AppContext.getInstance().getContext().getString(R.string.date_format_MMdd));
    }

    public static String formatDefaultDate(long timestamp) {
        return formatWithPattern(
                timestamp, AppContext.getInstance().getContext().getString(R.string.date_format));
    }
}
