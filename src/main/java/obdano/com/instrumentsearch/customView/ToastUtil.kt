/*
 * Shows short messages as Toasts. A new message cancels the one still on screen, so quick
 * successive errors do not queue up. The last Toast is shared by all instances.
 */
package obdano.com.instrumentsearch.customView

import android.content.Context
import android.widget.Toast

class ToastUtil {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1); a null text shows as "".
     */
    fun toastCreate(context: Context, duration: Int, text: String?) {
        lastToast?.cancel()
        val toast = Toast.makeText(context, text ?: "", duration)
        lastToast = toast
        toast.show()
    }

    companion object {
        private var lastToast: Toast? = null
    }
}
