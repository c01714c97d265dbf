/*
 * Date helpers built on SimpleDateFormat. They parse and format with fixed patterns, give a
 * seconds timestamp for request parameters, build a countdown text, and work out the
 * free-cancellation deadline 24 hours before a ride. Each call creates its own formatter and keeps
 * nothing between calls. The string overloads of the deadline parse first and then delegate to the
 * Date version.
 */
package com.lorrato.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DataUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String CANCEL_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * 用车前多少小时可免费取消
     */
    private static final int FREE_CANCEL_HOURS = 24;

    /**
     * 按"yyyy-MM-dd"解析
     */
    public static Date getDateBySting(String dateStr) throws ParseException {
        return getDateBySting(dateStr, DATE_FORMAT);
    }

    public static Date getDateBySting(String dateStr, String format) throws ParseException {
        // The formatter uses the default locale and time zone. Text that does not match the
        // pattern throws ParseException.
        return new SimpleDateFormat(format).parse(dateStr);
    }

    /**
     * 按"yyyy-MM-dd HH:mm:ss"格式化
     */
    public static String getStringByDate(Date date) throws ParseException {
        return getStringByDate(date, DATE_TIME_FORMAT);
    }

    public static String getStringByDate(Date date, String format) throws ParseException {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Same output as getStringByDate(date, format), but callers need not handle a checked
     * exception.
     */
    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 接口参数中的时间戳（秒）
     */
    public static String getTimeNowForParams() {
        // Integer division drops the milliseconds, so 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 倒计时显示，如"14分59秒"，超过一小时为"1小时02分03秒"
     */
    public static String getTimeSpan(long millis) {
        // Tracing 3723000 ms: 3723 s, hour 1, minute 123/60 = 2, second 3, giving "1小时02分03秒". For
        // 899000 ms the hour is 0, so the result is "14分59秒".
        long seconds = millis / 1000;
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format("%d小时%02d分%02d秒", hour, minute, second);
        }
        return String.format("%d分%02d秒", minute, second);
    }

    /**
     * 免费取消的截止时间：用车时间前24小时
     */
    public static String getBeforeDate(Date date) {
        // 24 * 3600 is computed as an int, then multiplied by 1000L as a long, giving 86,400,000
        // ms. The result is formatted to minutes, so seconds are dropped.
        return new SimpleDateFormat(CANCEL_FORMAT).format(new Date(date.getTime() - FREE_CANCEL_HOURS * 3600 * 1000L));
    }

    /**
     * 同getBeforeDate，用车时间为"yyyy-MM-dd HH:mm:ss"，无法解析时返回""
     */
    public static String getBeforeDate(String dateStr) {
        try {
            return getBeforeDate(getDateBySting(dateStr, DATE_TIME_FORMAT));
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns "" instead of throwing.
            return "";
        }
    }

    /**
     * 同getBeforeDate，用车时间为"yyyy-MM-dd HH:mm"，无法解析时返回""
     */
    public static String getBeforeDateFormat(String dateStr) {
        try {
            return getBeforeDate(getDateBySting(dateStr, CANCEL_FORMAT));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
