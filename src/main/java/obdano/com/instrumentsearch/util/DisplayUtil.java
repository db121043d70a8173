package obdano.com.instrumentsearch.util;

import android.content.Context;

/**
 * Screen size and dp to pixel conversions, all based on the context's display metrics.
 */
public class DisplayUtil {

    /**
     * Screen width in pixels.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Same conversion as dpToPx for a fractional dp value.
     */
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
