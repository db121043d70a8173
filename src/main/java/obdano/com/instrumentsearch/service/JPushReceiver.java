/*
 * Receives broadcasts from the JPush SDK and branches on the intent action, and most actions are
 * only logged. A custom message goes to processCustomMessage. That method reads a "type" field
 * from the message's extra JSON, updates the stored authorization status through
 * SharedPreferencesUtil, and then posts a system notification with the message text. Tapping that
 * notification sends a broadcast to NotificationReceiver. Every such notification uses one fixed
 * id, so a newer message replaces the one still on screen.
 */
package obdano.com.instrumentsearch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.orhanobut.logger.Logger;

import java.util.Iterator;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush----";
    /**
     * Every notification this receiver posts uses this id, and NotificationManager.notify with an
     * id already on screen updates that notification instead of adding a second one.
     */
    private final int pushId = 4564321;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle.getBundle("");
        // The literal sits on the left of each equals, so an intent with a null action skips every
        // branch without throwing and reaches the final log.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Logger.d( TAG + "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.d( TAG + "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // The whole bundle is passed because processCustomMessage needs both the message text
            // and the extra JSON from it.
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger.d( TAG + "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent.
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Logger.d( TAG + "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.d( TAG + "[MyReceiver] 用户点击打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logger.d( TAG + "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Read from the intent itself, with false as the default when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.d( TAG + "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.d( TAG + "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    @SuppressWarnings("unused")
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Logger.d( TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.d( TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * Works in two steps: it first updates a stored status flag chosen by the extra JSON's "type",
     * then builds and posts the notification. The second step runs even when the first one fails.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        Logger.i( TAG, bundle.toString());
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent resultIntent = new Intent(context, NotificationReceiver.class);
       /*
       * 当消息中type值为 CORPORATION_ADMIN_AUTH_PASS 时，表示 公司创建人 已被官方认定；
          当消息中type值为 CORPORATION_ADMIN_AUTH_REFUSE 时，表示 公司创建人 认定驳回；
          当消息中type值为 CORCLAIMPASS 时，表示 工程师 认领官方认定的公司得到通过；*/

        try {
            // If the extra text is not a JSON object or has no "type" key, the JSONException skips
            // the status update, and control still goes on to post the notification.
            JSONObject typeObject = new JSONObject(extraJson);
            String typeValue = typeObject.getString("type");
            // Any type other than the three below leaves the stored values unchanged.
            switch (typeValue) {
                case "CORCLAIMPASS":
                    SharedPreferencesUtil.setField(context,"corporationUserStatus","AUTH");
                    break;
                case "CORPORATION_ADMIN_AUTH_PASS":
                    // PASS and REFUSE write the same key, so whichever of these messages arrives
                    // last decides the stored admin status.
                    SharedPreferencesUtil.setField(context,"corporationAdminAuthStatus","AUTH");
                    break;
                case "CORPORATION_ADMIN_AUTH_REFUSE":
                    SharedPreferencesUtil.setField(context,"corporationAdminAuthStatus","AUTHREFUSE");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one broadcast
        // PendingIntent aimed at NotificationReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The app name is the title, the message text is both the content and the ticker, and
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.logo1);
        Notification notification = builder.build();
        // Set on the built Notification so that tapping it also dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(pushId, notification);
    }

}
