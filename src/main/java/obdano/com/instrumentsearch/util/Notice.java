/*
 * Shows and dismisses a progress dialog for the given Context, creating it on the first show and
 * reusing that one instance afterwards.
 */
package obdano.com.instrumentsearch.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class Notice {
    private Context context;

    private Notification notification;
    private ProgressDialog progressDialog;
    private Toast toast;
    private NotificationManager notificationManager;
    private Notification.Builder mBuilder;

    public Notice(Context context) {
        this.context = context;
    }

    /**
     * Before any show there is no dialog, so this does nothing; after a dismiss the instance is
     * kept for the next show.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String message, boolean cancelOnTouchOutside) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_TRADITIONAL);
        }
        progressDialog.setMessage(message);// 设置描述
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progressDialog.show();
    }
}
