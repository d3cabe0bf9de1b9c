/*
 * Formats dates to strings and parses strings to dates with SimpleDateFormat patterns, creating a
 * new formatter on each call and so using the default locale and time zone. The one-argument
 * parseDateTime tries the full date-time pattern and, on failure, falls back to parseShortDate,
 * which goes through the two-argument overload. Failures there are logged and give null.
 */
package com.renvivex.commons.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与解析工具类.
 */
public final class DateUtils {
    private static final String TAG = "DateUtils";
    private DateUtils() {
    }

    /**
     * 默认日期格式化格式
     */
    public final static String DATE_TIME_DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 短日日期格式化
     */
    public final static String DATE_TIME_FORMAT_SHORT_DATE = "yyyy-MM-dd";

    /**
     * Compact pattern with no separators, giving fourteen digits for a full date-time.
     */
    public final static String DATE_TIME_FORMAT_SIMPLE_DATETIME = "yyyyMMddHHmmss";

    public static String getDateTime() {
        return getDateTime(new Date());
    }
    /**
     * 格式化时间（yyyy-MM-dd HH:mm:ss）的方法。 解析失败再进行短时间解析
     * 
     * @param dateTime
     *            eg.2009-09-09 12:12:12
     * @return Date eg.Wed Sep 09 12:12:12 CST 2009
     */
    public static Date parseDateTime(String dateTime) {
        // Null or whitespace-only input returns null; otherwise the untrimmed string is parsed.
        if (dateTime == null || "".equals(dateTime.trim())) {
            return null;
        }
        DateFormat format = new SimpleDateFormat(DATE_TIME_DEFAULT_FORMAT);
        Date date = null;
        // A date-only string fails the full pattern and is parsed at midnight by the short
        // pattern; the first ParseException is not logged.
        try {
            // 全时间解析
            date = format.parse(dateTime);
        } catch (ParseException e) {
            // 短时间解析
            date = parseShortDate(dateTime);
        }
        return date;
    }
    /**
     * 按短日期格式（yyyy-MM-dd）解析时间的方法。
     *
     * @param dateTime
     *            eg.2009-09-09
     * @return Date eg.Wed Sep 09 00:00:00 CST 2009
     */
    public static Date parseShortDate(String dateTime) {
        return parseDateTime(dateTime,DATE_TIME_FORMAT_SHORT_DATE);
    }
    /**
     * 格式化时间的方法。
     * 
     * @return String 时间字符串
     */
    public static String getDateTime(String format) {
        Date date = new Date();
        return getDateTime(date, format);

    }

    public static String getDateTime(Date date) {
        return getDateTime(date, DATE_TIME_DEFAULT_FORMAT);
    }

    /**
     * 格式化时间的方法。 <pre>
     * eg.
     * getDateTime(new Date(), DateUtils.DATE_TIME_DEFAULT_FORMAT)
     * getDateTime(new Date(), DateUtils.DATE_TIME_FORMAT_SHORT_DATE)
     * getDateTime(new Date(), "dd/MM/yyyy")
     * </pre>
     * 
     * @return String 时间字符串
     */
    public static String getDateTime(Date date, String format) {
        // A null date gives null; an exception while formatting is logged and "" is returned.
        if (date == null) {
            return null;
        }
        DateFormat formatter = new SimpleDateFormat(format);
        String sDate = "";
        try {
            sDate = formatter.format(date);
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
        return sDate;
    }

    /**
     * 按指定格式解析时间的方法。
     * 
     * @param dateTime
     *            时间字符串
     * @param format
     *            解析格式
     * @return Date 解析失败返回null
     */
    public static Date parseDateTime(String dateTime, String format) {

        // Text not matching the pattern is logged and gives null; DateFormat.parse(String) reads
        // from the start and may leave trailing text unused.
        if (dateTime == null || "".equals(dateTime.trim())) { return null; }
        DateFormat f = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = f.parse(dateTime);
        } catch (ParseException e) {
            RLog.e(TAG, e);
        }
        return date;
    }
}
