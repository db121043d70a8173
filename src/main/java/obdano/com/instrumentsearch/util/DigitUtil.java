package obdano.com.instrumentsearch.util;

import java.math.BigDecimal;

/**
 * Number formatting for prices.
 */
public class DigitUtil {

    /**
     * Formats a price without trailing zeros or a trailing dot: 12.0 gives "12", 12.50 gives
     * "12.5", 0.0 gives "0". NaN and infinities are returned as Java prints them.
     */
    public static String subZeroAndDot(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return String.valueOf(number);
        }
        BigDecimal value = BigDecimal.valueOf(number).stripTrailingZeros();
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }
}
