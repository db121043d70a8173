/*
 * Two helpers: a status bar height read by reflection, and a Handler-driven countdown. The
 * countdown keeps its remaining seconds in the static time field, so each startTiming call resets
 * that one shared count.
 */
package obdano.com.instrumentsearch.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Locale;

public class LoginUtil {
    private static int statusBarHeight;
    private static int time;
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    /**
     * 获得状态栏高度，获取失败时返回0
     */
    public static int getStatusBarHeight(Activity context) {
        Class<?> c;
        Object obj;
        Field field;
        int resId;
        int height;

        try {
            // The pixel size comes from the platform's internal status_bar_height dimension; any
            // failure, from a missing class or field to a bad resource id, gives 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            height = 0;
        }
        return height;
    }

    /**
     * 计时器
     *
     * @param handler
     * @param countdownView
     */
    public static void startTiming(Handler handler, final TextView countdownView, final EndTime endTimeListener) {
        time = 60;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (time <= 0) {
                    endTimeListener.endTime();
                } else {
                    // Each tick reposts itself one second later, then shows the decremented count:
                    // starting at 60 the text runs "59s" down to "0s", and the run that finds 0
                    // calls endTime without reposting, about 60 seconds after the start.
                    handler.postDelayed(this, 1000);
                    time = time - 1;
                    countdownView.setText(String.format(Locale.CHINA, "%ds", time));
                }
            }
        });
    }

    public interface EndTime {
        void endTime();
    }
}
