/*
 * Static helpers that parse and format date-time strings with SimpleDateFormat, mostly between the
 * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" and "yyyy-MM-dd" patterns. Each method builds its own
 * formatter on every call, so no formatter state is shared between callers or threads. Null or
 * blank input and parse failures become an empty string, false or null instead of an exception
 * reaching the caller.
 */
package com.solbelix.quhao.util.tool;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理
 */
@SuppressLint("SimpleDateFormat")
public final class DateUtils {

    /**
     * @功能描述 : 判断字符串是否是制定格式的日期
     * boolean
     */
    public static boolean isDate(String str_input, String rDateFormat) {
        if (!StringUtils.isNull(str_input)) {
            SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
            // Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of
            // rolling them into the next month or year.
            formatter.setLenient(false);
            try {
                // The formatted text is discarded; only whether parse throws matters.
                // parse(String) may stop before the end of the text, so a valid date followed by
                // extra characters still passes.
                formatter.format(formatter.parse(str_input));
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * @param formatStr
     * @return
     * @功能描述 : 把时间字符串改为制定格式的时间，默认
     * formatStr = yyyy-MM-dd HH:mm:ss
     * String
     */
    public static String formatDate(String createdTime, String formatStr) {
        String formatedStr = "";
        if (StringUtils.isNull(createdTime)) {
            return formatedStr;
        }
        if (StringUtils.isNull(formatStr)) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            Calendar cal = Calendar.getInstance();
            // Date.parse reads the text with its own fixed rules, not formatStr, which only shapes
            // the output. It throws IllegalArgumentException for text it cannot read; that and any
            // other exception leave the result as the empty string.
            cal.setTimeInMillis(Date.parse(createdTime));
            // Locale.CHINA only changes locale-dependent pattern letters such as month or weekday
            // names; numeric patterns print the same in any locale.
            DateFormat format = new SimpleDateFormat(formatStr, Locale.CHINA);
            formatedStr = format.format(cal.getTime());
        } catch (Exception e) {
        }
        return formatedStr;
    }

    /**
     * @param date
     * @return
     * @功能描述 : Date转string
     * String
     */
    public static String date2yyyyMMdd(Date date) {
        String fdate = "";
        if (date == null) {
            return fdate;
        }
        try {
            // Uses the device's default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            fdate = format.format(date);
        } catch (Exception e) {
        }
        return fdate;
    }

    /**
     * @param date
     * @return
     * @功能描述 : Date转string
     * String
     */
    public static String date2yyyyMMddHHmmss(Date date) {
        String fdate = "";
        if (date == null) {
            return fdate;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fdate = format.format(date);
        } catch (Exception e) {
        }
        return fdate;
    }

    /**
     * @param yyyyMMddHHmmss
     * @return
     * @功能描述 : string转date
     * SimpleDateFormat
     */
    public static Date yyyyMMddHHmmss2Date(String yyyyMMddHHmmss) {
        Date date = null;
        if (StringUtils.isNull(yyyyMMddHHmmss)) {
            return date;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Returns null when parsing fails as well as for blank input, so callers must check
            // the result before use.
            date = format.parse(yyyyMMddHHmmss);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * @param yyyyMMddHHmmss
     * @return
     * @功能描述 : yyyyMMddHHmmss 2 yyyy-MM-dd
     * String yyyyMMdd
     */
    @SuppressLint("SimpleDateFormat")
    public static String yyyyMMddHHmmss2yyyyMMdd(String yyyyMMddHHmmss) {
        if (StringUtils.isNull(yyyyMMddHHmmss)) {
            return "";
        }
        String date = "";
        try {
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The input must carry the seconds field; text with only hours and minutes fails to
            // parse, prints a stack trace and yields an empty string.
            Date dt = format1.parse(yyyyMMddHHmmss);
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            date = format.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param yyyyMMddHHmm
     * @return
     * @功能描述 : 时间字符串yyyyMMddHHmm 转 yyyyMMddHHmmss
     * String yyyyMMddHHmmss
     */
    @SuppressLint("SimpleDateFormat")
    public static String yyyyMMddHHmm2yyyyMMddHHmmss(String yyyyMMddHHmm) {
        // 判空
        if (StringUtils.isNull(yyyyMMddHHmm)) {
            return "";
        }
        String date = "";
        try {
            // The pattern has no seconds field, so the parsed Date has zero seconds and the output
            // always ends in ":00".
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dt = format1.parse(yyyyMMddHHmm);
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            date = format.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * @param yyyyMMddHHmm
     * @return
     * @功能描述 : 时间字符串晒选 例: "yyyy-MM-dd HH:mm" to "MM-dd HH :mm"
     * String MMddHHmm
     */
    @SuppressLint("SimpleDateFormat")
    public static String yyyyMMddHHmm2MMddHHmm(String yyyyMMddHHmm) {
        // 判空
        if (StringUtils.isNull(yyyyMMddHHmm)) {
            return "";
        }
        String date = "";
        try {
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dt = format1.parse(yyyyMMddHHmm);
            // Calendar.getInstance uses the default time zone, the same one format1 parsed in, so
            // the fields read back match the input text.
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            // Calendar.MONTH counts from 0, so indices 0 to 8 are months 1 to 9 and need a leading
            // zero after adding one. For example month index 2, day 5, hour 8 and minute 7 build
            // "03-05 08 :07"; the space before the colon is part of the output.
            if (cal.get(Calendar.MONTH) < 9) {
                date += "0" + (cal.get(Calendar.MONTH) + 1);
            } else {
                date += (cal.get(Calendar.MONTH) + 1);
            }
            if (cal.get(Calendar.DATE) < 10) {
                date += "-0" + cal.get(Calendar.DATE);
            } else {
                date += "-" + cal.get(Calendar.DATE);
            }
            if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                date += " 0" + cal.get(Calendar.HOUR_OF_DAY);
            } else {
                date += " " + cal.get(Calendar.HOUR_OF_DAY);
            }
            if (cal.get(Calendar.MINUTE) < 10) {
                date += " :0" + cal.get(Calendar.MINUTE);
            } else {
                date += " :" + cal.get(Calendar.MINUTE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
