/*
 * Robolectric tests for SplashActivity, launched with the package's launcher intent against a
 * fresh local server per test. Each test waits until the application's shadow records a started
 * activity, then checks which screen it is and its isLogined extra, which depends on whether a
 * stored token is accepted. Timing is measured with wall-clock time. server.hold delays the reply
 * to one path until its latch is counted down, which shows the splash waits for that reply as well
 * as for its timer.
 */
package obdano.com.instrumentsearch.login;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.main.Main3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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

    private ActivityController<SplashActivity> launch() {
        // The launch intent the package declares, so the splash starts as it does when the app is
        // opened from the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    @Test
    public void withoutTokenOpensHomeOnceAfterOneSecondAndFinishes() {
        long start = System.currentTimeMillis();
        ActivityController<SplashActivity> splash = launch();
        // Activities the splash starts are recorded on the application's shadow, so that is where
        // the test looks.
        AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Measured from before launch, so the home screen must not open before one second has
        // passed.
        assertTrue("not before one second", System.currentTimeMillis() - start >= 1000);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("isLogined", true));
        assertTrue(splash.get().isFinishing());
        // Three more seconds with nothing else started show that the home screen was opened only
        // once.
        AppRun.idleFor(3000);
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void waitsForTheBaseInfoReplyPastOneSecond() {
        CountDownLatch baseInfo = server.hold("/publicinfo");
        launch();
        long later = System.currentTimeMillis() + 1500;
        // After 1.5 s, past the one-second minimum, no screen has started yet, so the splash is
        // waiting for the held reply.
        AppRun.idleUntil(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Releasing the latch lets the reply through, and the home screen should follow.
        baseInfo.countDown();
        AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void validTokenLoadsUserAndStoresUnreadCount() throws Exception {
        // A token the server issued for this number, stored in preferences before launch so the
        // splash finds it.
        String token = AppRun.login(server, "13800000001");
        SharedPreferencesUtil.setToken(app, token);
        launch();
        AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("isLogined", false));
        // The stored unread count must equal the newMsgCount the server's loginrefresh gives for
        // the same token. The default of -1 makes the check fail if nothing was stored.
        assertEquals(AppRun.call(server, "client/loginrefresh?token=" + token).getAsJsonObject("data").get("newMsgCount").getAsInt(),
                SharedPreferencesUtil.getDefaultShared(app).getInt("newMsgCount", -1));
    }

    @Test
    public void refusedTokenClearsUserDataAndGoesOnLoggedOut() {
        // A value the server did not issue, so the splash must clear it and go on logged out.
        SharedPreferencesUtil.setToken(app, "not-a-token");
        launch();
        AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertFalse(home.getBooleanExtra("isLogined", true));
        assertEquals("", SharedPreferencesUtil.getUserToken(app));
    }
}
