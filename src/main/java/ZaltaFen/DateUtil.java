/*
 * Formats the current moment by a SimpleDateFormat pattern, in the default zone and locale.
 */
package ZaltaFen;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtil {
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
