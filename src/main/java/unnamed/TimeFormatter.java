package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the speech server, "yyyy-MM-dd HH:mm:ss" unless a pattern is given. parse returns
 * 0 for text that does not match.
 */
public final class TimeFormatter {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis) {
        return format(millis, PATTERN);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatMillis(long millis) {
        return format(millis, PATTERN);
    }

    public static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    public static long parseToMillis(String text, String pattern) {
        return parse(text, pattern);
    }
}
