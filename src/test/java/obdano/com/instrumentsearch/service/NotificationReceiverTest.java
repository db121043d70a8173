/*
 * Checks where tapping the push notification leads, using the real pending intent JPushReceiver
 * attaches. With no home screen alive, the tap starts the splash screen as a launcher entry with
 * jump set and type -1. With the home screen running, it brings that screen up as a new task with
 * no extras. Once the home screen is destroyed, the tap falls back to the splash screen.
 */
package obdano.com.instrumentsearch.service;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.login.SplashActivity;
import obdano.com.instrumentsearch.main.Main3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the push notification as the user would and returns the activity that was started. */
    private Intent tap(PendingIntent contentIntent) throws Exception {
        // Sends the pending intent; the receiver runs on the main looper, so the looper is idled
        // before reading what it started.
        contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapLaunchesTheAppWhenNoneIsAliveAndOpensHomeAsNewTaskWhenRunning() throws Exception {
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra("cn.jpush.android.MESSAGE", "认领已通过");
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"CORCLAIMPASS\"}");
        // Calls the receiver directly with the custom-message broadcast so it posts the
        // notification whose tap is tested.
        new JPushReceiver().onReceive(app, push);
        PendingIntent contentIntent = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(4564321).contentIntent;

        Intent cold = tap(contentIntent);
        assertEquals(SplashActivity.class.getName(), cold.getComponent().getClassName());
        assertTrue(cold.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(cold.getBooleanExtra("jump", false));
        assertEquals(-1, cold.getIntExtra("type", 0));

        ActivityController<Main3Activity> home = Robolectric.buildActivity(Main3Activity.class).setup();
        // Drops any starts queued while the home screen was set up, so the next read returns the
        // tap's start.
        shadowOf(app).clearNextStartedActivities();
        Intent running = tap(contentIntent);
        assertEquals(Main3Activity.class.getName(), running.getComponent().getClassName());
        assertTrue((running.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(running.getExtras());

        // Destroying the home screen makes the app count as not running again.
        home.pause().stop().destroy();
        assertEquals(SplashActivity.class.getName(), tap(contentIntent).getComponent().getClassName());
    }
}
