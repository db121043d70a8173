/*
 * Exercises the personal centre screen for an account logged in the way the login screen leaves
 * it: token on the application and phone in default shared preferences. The entry helper finds a
 * labelled view by depth-first search of the window and climbs to its nearest clickable ancestor,
 * so taps land where a user's finger would; FeedbackActivityTest reuses it. The tests check the
 * user name, the unread dot driven by the server's message count, the dial and navigation entries,
 * the update check, and account switching, which must clear every copy of the token.
 */
package obdano.com.instrumentsearch.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.login.Login3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;
import obdano.com.instrumentsearch.util.Retrofit2Util;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonCenter3ActivityTest {

    private static final String PHONE = "13800000061";

    private StandInServer server;
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // Logged in as Login3Activity leaves it: token and phone stored.
        token = AppRun.login(server, PHONE);
        ((MyApplication) app).setToken(token);
        SharedPreferencesUtil.getDefaultSharedEditor(app).putString("phone", PHONE).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<PersonCenter3Activity> open() {
        return Robolectric.buildActivity(PersonCenter3Activity.class, new Intent(app, PersonCenter3Activity.class)).setup();
    }

    /** The clickable row (or text) that carries the label. */
    static View entry(Activity activity, String label) {
        // The label must be shown, and the view or one of its ancestors must have a click
        // listener; the loop stops at the first that does.
        View v = find(activity.getWindow().getDecorView(), label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String label) {
        // contentEquals compares against any CharSequence, so styled text still matches; when a
        // label repeats, the first match in pre-order wins.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheUserAndUnreadDotAndOpensItsEntries() throws Exception {
        PersonCenter3Activity centre = open().get();
        assertEquals("用户名 " + PHONE, ((TextView) centre.findViewById(R.id.userNameTV)).getText().toString());
        View dot = centre.findViewById(R.id.unLookView);
        // The dot is set from an asynchronous request, hence the wait.
        AppRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE);

        // "call" dials the service phone once publicinfo has answered (a tap before that dials nothing).
        String tel = AppRun.call(server, "publicinfo").getAsJsonObject("data").get("serviceTel").getAsString();
        // The tap is repeated inside the poll until it yields a dial intent for the service number
        // fetched directly from the server.
        AppRun.idleUntil(() -> {
            entry(centre, "联系客服").performClick();
            Intent dial = shadowOf(centre).getNextStartedActivity();
            return Intent.ACTION_DIAL.equals(dial.getAction()) && ("tel:" + tel).equals(dial.getDataString());
        });

        // Label-to-screen pairs; getNextStartedActivity removes the intent it returns, so each
        // check sees just its own tap.
        Object[][] entries = {{"我的收藏", MyFave3Activity.class}, {"消息推送", PushActivity.class},
                {"意见反馈", FeedbackActivity.class}, {"我的申请", ApplyForListActivity.class}};
        for (Object[] e : entries) {
            entry(centre, (String) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }

        // Bugly is not initialised (no app id): the real Beta.checkUpgrade() fails inside the SDK, which
        // catches it; the screen stays as it is and the user sees nothing.
        entry(centre, "检查更新").performClick();
        // Gives any delayed reaction three seconds of simulated time before asserting that nothing
        // visible happened.
        AppRun.idleFor(3000);
        assertFalse(centre.isFinishing());
        assertNull(shadowOf(centre).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());

        // Switching account opens the login screen, finishes this one and must clear the token on
        // the application, in the Retrofit helper and as read through SharedPreferencesUtil, and
        // remove the stored phone.
        entry(centre, "切换账号").performClick();
        assertEquals(Login3Activity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(centre.isFinishing());
        assertEquals("", ((MyApplication) app).getToken());
        assertEquals("", Retrofit2Util.INSTANCE.getUserToken());
        assertFalse(SharedPreferencesUtil.getDefaultShared(app).contains("phone"));
        assertEquals("", SharedPreferencesUtil.getUserToken(app));
    }

    @Test
    public void unreadDotFollowsTheServerCountWhenTheUserComesBack() throws Exception {
        ActivityController<PersonCenter3Activity> centre = open();
        View dot = centre.get().findViewById(R.id.unLookView);
        AppRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        // Meanwhile every message is read (as the messages screen does).
        for (com.google.gson.JsonElement m : AppRun.call(server, "client/msgs?token=" + token + "&pn=1&ps=100")
                .getAsJsonObject("data").getAsJsonArray("items")) {
            // Fetching each message's detail marks it read on the server; one page of up to 100 is
            // listed for this.
            AppRun.call(server, "client/msginfo?token=" + token + "&msgId=" + m.getAsJsonObject().get("msgId").getAsString());
        }
        // Walks the activity out of and back into the foreground; the dot must then hide because
        // the server now reports nothing unread.
        centre.pause().stop().restart().start().resume();
        AppRun.idleUntil(() -> dot.getVisibility() == View.GONE);
    }
}
