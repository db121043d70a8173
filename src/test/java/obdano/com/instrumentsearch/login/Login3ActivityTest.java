/*
 * Robolectric tests for Login3Activity, each run against a fresh local server from
 * AppRun.startServer that tearDown stops after the test. setUp builds the activity. Each test
 * drives it through its widgets with type and click, or calls its login method directly through
 * tapLogin. Results are read from the latest toast, the shadow's started activities, the code the
 * server recorded and shared preferences. getCode runs the real request-a-code flow and returns
 * the code the server issued for PHONE, so tests that need a right or a deliberately wrong code
 * call it first.
 */
package obdano.com.instrumentsearch.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.stubserver.StandInServer;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Login3ActivityTest {

    /**
     * Eleven digits; the order-of-checks test drops one digit from it to get a number the screen
     * rejects.
     */
    private static final String PHONE = "13900000001";

    private StandInServer server;
    private Application app;
    private Login3Activity login;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the server is up for anything the screen
        // requests from the start.
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views can be found
        // as soon as get() returns.
        login = Robolectric.buildActivity(Login3Activity.class, new Intent(app, Login3Activity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // performClick returns false when no click listener handled the click, so this also
        // asserts that the view has one.
        assertTrue(login.findViewById(id).performClick());
    }

    private void tapLogin() {
        // Calls the activity's public login method directly, passing the code field as its View
        // argument, instead of clicking a widget.
        login.login(login.findViewById(R.id.verifyCodeET));
    }

    /** Asks for a code as the user does and returns the one the server issued. */
    private String getCode() {
        type(R.id.phoneNumberET, PHONE);
        click(R.id.sendVerifyCodeTV);
        // Both conditions must hold: the server has recorded a code for this number, and the
        // screen has shown its success toast. Together they mean the request has finished on both
        // sides before the code is read.
        AppRun.idleUntil(() -> server.lastSmsCode(PHONE) != null
                && "已成功发送验证码,请尽快填写!".equals(ShadowToast.getTextOfLatestToast()));
        return server.lastSmsCode(PHONE);
    }

    @Test
    public void checksRunInOrderEachWithItsToast() {
        click(R.id.protocolSelect); // agreement unticked, code empty throughout the first three
        // With the phone field empty, the phone is the first check to fail.
        tapLogin();
        assertEquals("请填写用户名(手机号)！", ShadowToast.getTextOfLatestToast());
        // Ten digits: the field is no longer empty, but the number fails the format check, so the
        // second toast appears.
        type(R.id.phoneNumberET, "1390000000");
        tapLogin();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // A valid phone leaves the unticked agreement as the first check that fails.
        type(R.id.phoneNumberET, PHONE);
        tapLogin();
        assertEquals("请阅读用户协议，并同意!", ShadowToast.getTextOfLatestToast());
        // Ticking the agreement again leaves the empty code as the only failing check.
        click(R.id.protocolSelect);
        tapLogin();
        assertEquals("请先填写验证码!", ShadowToast.getTextOfLatestToast());
        // No check passed, so the screen neither opened another activity nor finished.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void getCodeStartsCountdownAndServerIssuesCode() {
        assertNotNull(getCode());
        TextView send = login.findViewById(R.id.sendVerifyCodeTV);
        assertFalse(send.isEnabled());
        // During the countdown the label is a number of seconds followed by "s", for example
        // "59s". The message argument prints the actual text if the match fails.
        assertTrue(send.getText().toString(), send.getText().toString().matches("\\d+s"));
        type(R.id.verifyCodeET, "123");
        click(R.id.sendVerifyCodeTV);
        assertEquals("a tap during the countdown sends nothing", "123",
                ((EditText) login.findViewById(R.id.verifyCodeET)).getText().toString());
        // Idling 61 seconds lets the countdown run out, after which the button is enabled again
        // and shows its retry label.
        AppRun.idleFor(61_000);
        assertTrue(send.isEnabled());
        assertEquals("重新获得验证码", send.getText().toString());
    }

    @Test
    public void rightCodeStoresUserInitsPushOpensRoleChoiceAndFinishesOkAfterIt() {
        // Uses the code the server actually issued, so the login request succeeds.
        type(R.id.verifyCodeET, getCode());
        tapLogin();
        // The role screen is started for a result, so it is peeked with the ForResult variant;
        // getNextStartedActivity then takes it from the same queue.
        AppRun.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent role = shadowOf(login).getNextStartedActivity();
        assertEquals(ChooseRole3Activity.class.getName(), role.getComponent().getClassName());
        String token = ((MyApplication) app).getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, SharedPreferencesUtil.getUserToken(app));
        assertEquals(PHONE, SharedPreferencesUtil.getDefaultShared(app).getString("phone", ""));
        // The token must match the alias saved in this preference file, which shows push was
        // initialised with the new token.
        assertEquals(token, app.getSharedPreferences("jpush_stand_in", 0).getString("alias", ""));
        assertFalse("stays until a role is chosen", login.isFinishing());

        // Sending RESULT_OK back for the role intent is what makes the login screen finish and set
        // RESULT_OK for its own caller.
        shadowOf(login).receiveResult(role, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongCodeShowsServersMessageAndStays() {
        String code = getCode();
        // Picks a six-digit code that cannot equal the issued one: 000000, or 111111 if 000000
        // happens to be the issued code.
        type(R.id.verifyCodeET, code.equals("000000") ? "111111" : "000000");
        tapLogin();
        AppRun.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty token on the application shows the failed attempt stored nothing.
        assertEquals("", ((MyApplication) app).getToken());
    }

    @Test
    public void agreementTextOpensDialogLoadingAgreementPageFromServer() throws Exception {
        // Clicks the second child of protocolLayout, the agreement text, rather than the
        // protocolSelect box the other tests toggle.
        assertTrue(((ViewGroup) login.findViewById(R.id.protocolLayout)).getChildAt(1).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
        // The shadow WebView records the URL it was asked to load, and that URL must point at the
        // local server.
        String url = shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        // Fetching the same URL directly checks that the server really serves the page, since the
        // shadow WebView only records the URL.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter, Scanner returns the whole stream as a single token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("用户协议"));
        }
    }
}
