/*
 * Checks ChooseRole3Activity against StandInServer, which each test starts on a free port and
 * stops afterwards. The test logs a phone in to get a real token, then sets an expired token in
 * MyApplication so the first role request is refused. It switches to the real token only for the
 * last attempt. The stored role is then read back by calling the server directly with that token.
 */
package obdano.com.instrumentsearch.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseRole3ActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmNeedsAPickStaysOnRefusalThenStoresHospitalRoleAndEndsOk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = AppRun.login(server, "13700000001");
        ((MyApplication) app).setToken("expired");
        ChooseRole3Activity role = Robolectric.buildActivity(ChooseRole3Activity.class,
                new Intent(app, ChooseRole3Activity.class)).setup().get();
        // The confirm control is taken as the last child of the layout's root, not by id, so
        // moving it within the layout breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) role.findViewById(android.R.id.content)).getChildAt(0);
        View confirm = root.getChildAt(root.getChildCount() - 1);

        // Confirming with no role picked only shows a toast and keeps the screen open.
        assertTrue(confirm.performClick());
        assertEquals("请选择一个身份!", ShadowToast.getTextOfLatestToast());
        assertFalse(role.isFinishing());

        assertTrue(role.findViewById(R.id.hospitalLayout).performClick());
        assertTrue(confirm.performClick());
        // With the expired token the request ends in the toast 请先登录, and the screen stays open.
        AppRun.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("a refused role keeps the screen open", role.isFinishing());

        ((MyApplication) app).setToken(token);
        assertTrue(confirm.performClick());
        // Success finishes the screen with RESULT_OK. The server then reports identity "2" for the
        // hospital choice.
        AppRun.idleUntil(role::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(role).getResultCode());
        assertEquals("2", AppRun.call(server, "client/loginrefresh?token=" + token)
                .getAsJsonObject("data").get("identity").getAsString());
    }
}
