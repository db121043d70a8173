/*
 * Wraps android.util.Log for the d, e and i levels: the tag is cut to fit the platform's
 * 23-character tag limit, and buildMsg puts a fixed prefix on the message. LOG_ENABLE is a
 * constant false, so those calls write nothing, and the one-argument and Object-source overloads
 * have empty bodies. getTime stands apart: it logs the current epoch milliseconds at verbose level
 * under "Test" whatever the flag, then returns a short clock string.
 */
package obdano.com.instrumentsearch.util;

import android.util.Log;

import java.util.Calendar;

/**
 * 日志工具类
 */

public class LogUtil {

    private static final boolean DETAIL_ENABLE = false; // 日志详细信息

    /**
     * Compile-time switch read by d, e and i; while it is false their Log calls are never reached.
     */
    private static final boolean LOG_ENABLE = false;

    private static String tag = "------";

    private static String buildMsg(String msg) {
        return "() ] _____ " + msg;
    }

    public static void d(String tagName, String msg) {
        String str = tagName;
        // Tags over 23 characters are cut to their first 22; shorter ones pass unchanged.
        if (str.length() > 23) {
            str = str.substring(0, 22);
        }

        if (LOG_ENABLE) {
            Log.d(str, buildMsg(msg));
        }
    }

    public static void d(String msg) {
    }

    public static void e(Object source, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String msg, Exception e) {
    }

    public static void e(String tagName, String msg) {
        String str = tagName;
        if (str.length() > 23) {
            str = str.substring(0, 22);
        }

        if (LOG_ENABLE) {
            Log.e(str, buildMsg(msg));
        }
    }

    public static String getTime() {
        long time = System.currentTimeMillis();
        Log.v("Test",String.valueOf(time));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int minute=calendar.get(Calendar.MINUTE);
        int second=calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // Fields are not zero-padded: minute 5, second 3, millisecond 7 gives "5:3:7".
        return  minute+":"+second+":"+millisecond;
    }

    public static void i(String tagName, String msg) {
        String str = tagName;
        if (str.length() > 23) {
            str = str.substring(0, 22);
        }

        if (LOG_ENABLE) {
            Log.i(str, buildMsg(msg));
        }
    }

    public static void i(Object source, String msg) {
    }

    public static void i(String msg) {
    }

    public static void v(Object source, String msg) {
    }

    public static void v(String msg) {
    }


    /**
     * Trims only the shared static tag and logs nothing; its arguments are not read.
     */
    public static void w(String str, Exception e) {
        if (tag.length() > 23) {
            tag = tag.substring(0, 22);
        }
    }

    public static void w(String msg) {
    }

    public static void w(String tagName, String msg) {
    }


}
