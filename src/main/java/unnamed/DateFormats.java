/*
 * Formats and parses date-time text in the pattern yyyy-MM-dd HH:mm:ss through one shared
 * SimpleDateFormat. SimpleDateFormat is not thread-safe, so format and parse lock on whichever
 * instance is passed in, and callers with their own formats get the same per-instance locking.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats {
    /**
     * 便捷方法，格式化日期时间
     *
     * @param date 需要格式化的日期时间
     * @return 格式化后的字符串
     */
    public static String formatDateTime(Date date) {
        return format(dateTimeFormat, date);
    }

    /**
     * 便捷方法，解析日期时间
     *
     * @param time 需要解析的日期时间字符串
     * @return 解析后的日期
     */
    public static Date parseDateTime(String time) throws ParseException {
        return parse(dateTimeFormat, time);
    }

    /**
     * Throws ParseException when the start of the text is not a date in the pattern; text after a
     * parsed date is ignored.
     */
    public static Date parse(SimpleDateFormat format,String time) throws ParseException {
        synchronized(format) {
            return format.parse(time);
        }

    }
    public static String format(SimpleDateFormat format,Date date) {
        synchronized (format) {
            return format.format(date);
        }
    }
    /**
     * Uses the default time zone and locale. The convenience methods read this field at call time,
     * so reassigning it changes their pattern.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
