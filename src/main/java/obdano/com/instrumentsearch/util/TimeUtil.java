/*
 * Formats epoch milliseconds or Date values as date strings with fixed patterns under the Chinese
 * locale. Each call builds its own SimpleDateFormat, so no formatter instance is shared between
 * threads.
 */
package obdano.com.instrumentsearch.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obdano.com.instrumentsearch.R;

public class TimeUtil {

    /**
     * The private constructor prevents instantiation; every method is static.
     */
    private TimeUtil() {
    }

    /**
     * Times of zero or below return "" instead of a 1970 date. The year, month and day suffixes in
     * the pattern come from string resources.
     */
    public static String getTimeStr(Context context, long time) {
        if (time <= 0) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        String pattern = String.format("yyyy%sMM%sdd%s",
                context.getResources().getString(R.string.time_year),
                context.getResources().getString(R.string.time_month),
                context.getResources().getString(R.string.time_day));
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINESE);
        return format.format(date);
    }

    public static String getTimeStrYMD(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return format.format(date);
    }

    public static String getTimeStrYMDHM0(Long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINESE);
        // SimpleDateFormat formats a Number as epoch milliseconds; a null millis throws.
        return format.format(millis);
    }

    public static String getTimeStrYMDHM1(Long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE);
        return format.format(millis);
    }

    /**
     * millis must be decimal epoch milliseconds. Anything else throws NumberFormatException, and
     * null throws as well.
     */
    public static String getTimeStrYMDHMS(String millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return format.format(Long.valueOf(millis));
    }

    /**
     * Follows the same parsing rules as getTimeStrYMDHMS, but outputs only the date part.
     */
    public static String getTimeStrYMD(String millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return format.format(Long.valueOf(millis));
    }
}
