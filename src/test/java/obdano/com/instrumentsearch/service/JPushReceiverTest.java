/*
 * Tests the JPush broadcast receiver. For a custom-message broadcast it posts a notification with
 * the app name as title and the message as text. It also stores a status in default shared
 * preferences chosen by the type field of the JSON extra. The first test delivers through
 * sendBroadcast so the manifest registration is exercised; the others call onReceive directly.
 * Each message is posted under the same id, so a later message replaces an earlier one.
 */
package obdano.com.instrumentsearch.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Id the receiver posts under; NotificationReceiverTest looks the notification up by the same
     * number.
     */
    private static final int PUSH_ID = 4564321;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The broadcast JPush sends for a custom message: action, the app's category and the two extras. */
    private Intent push(String action, String message, String extraJson) {
        // Category and package are set to the app's own, so the broadcast reaches the app's
        // registered receiver.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        intent.putExtra("cn.jpush.android.EXTRA", extraJson);
        return intent;
    }

    private String stored(String field) {
        // Reads a field the receiver stored in default shared preferences.
        return SharedPreferencesUtil.getField(app, field);
    }

    @Test
    public void customMessageShowsNotificationStoresClaimStateAndTapGoesToNotificationReceiver() {
        app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "认领已通过", "{\"type\":\"CORCLAIMPASS\"}"));
        // sendBroadcast delivers on the main looper, so it must be idled before checking.
        ShadowLooper.idleMainLooper();

        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(PUSH_ID);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("认领已通过", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("AUTH", stored("corporationUserStatus"));
        // Tapping the notification sends a broadcast to NotificationReceiver rather than starting
        // an activity; NotificationReceiverTest covers what follows.
        ShadowPendingIntent tap = shadowOf(n.contentIntent);
        assertTrue(tap.isBroadcast());
        assertEquals(NotificationReceiver.class.getName(), tap.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adminTypesStoreTheirStateWhileUnknownOrMalformedExtraStoresNothingButStillNotifies() {
        JPushReceiver receiver = new JPushReceiver();
        String action = "cn.jpush.android.intent.MESSAGE_RECEIVED";
        receiver.onReceive(app, push(action, "a", "{\"type\":\"CORPORATION_ADMIN_AUTH_PASS\"}"));
        assertEquals("AUTH", stored("corporationAdminAuthStatus"));
        receiver.onReceive(app, push(action, "b", "{\"type\":\"CORPORATION_ADMIN_AUTH_REFUSE\"}"));
        assertEquals("AUTHREFUSE", stored("corporationAdminAuthStatus"));

        // Preferences are cleared so the next two messages can be shown to write nothing at all.
        SharedPreferencesUtil.getDefaultSharedEditor(app).clear().commit();
        receiver.onReceive(app, push(action, "c", "{\"type\":\"OTHER\"}"));
        // Malformed JSON stores no state, yet the notification is still shown.
        receiver.onReceive(app, push(action, "d", "{type: CORCLAIMPASS"));
        assertTrue(SharedPreferencesUtil.getDefaultShared(app).getAll().isEmpty());
        // Each message replaces the one before under the same id.
        assertEquals(1, notifications.size());
        assertEquals("d", notifications.getNotification(PUSH_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void otherActionsNeitherNotifyNorStoreState() {
        JPushReceiver receiver = new JPushReceiver();
        String[] actions = {"cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK",
                "cn.jpush.android.intent.CONNECTION", "cn.jpush.android.intent.SOMETHING_ELSE"};
        for (String action : actions) {
            // Same extra as the first test, yet none of these actions may notify or store the
            // claim state.
            receiver.onReceive(app, push(action, "m", "{\"type\":\"CORCLAIMPASS\"}"));
        }
        assertEquals(0, notifications.size());
        assertEquals("", stored("corporationUserStatus"));
    }
}
