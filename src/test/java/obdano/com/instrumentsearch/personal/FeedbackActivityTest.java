package obdano.com.instrumentsearch.personal;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Account the feedback is filed under; server.feedbackOf reads back what this phone has sent.
     */
    private static final String PHONE = "13800000062";

    private StandInServer server;
    private Application app;
    private String token;
    private FeedbackActivity screen;
    private EditText content;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        token = AppRun.login(server, PHONE);
        ((MyApplication) app).setToken(token);
        screen = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
        content = screen.findViewById(R.id.contentET);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsTypedTextThenSendsItTrimmedAndCloses() {
        // The counter counts raw characters: two leading spaces, five characters and one trailing
        // space give 8 of 1000, while the server must receive just the five characters, trimmed.
        content.setText("  仪器很好用 ");
        assertEquals("8/1000", ((TextView) screen.findViewById(R.id.countView)).getText().toString());
        PersonCenter3ActivityTest.entry(screen, "提交").performClick();
        // Sending is asynchronous, so the test waits for the screen to finish, which here follows
        // a successful send.
        AppRun.idleUntil(screen::isFinishing);
        assertEquals("已反馈!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("仪器很好用"), server.feedbackOf(PHONE));
    }

    @Test
    public void emptyTextShowsTheRefusalAndStaysWhileDoneSendsText() throws Exception {
        // Asks the server for the error it gives on empty content, so the screen must show the
        // server's own wording.
        String refusal = AppRun.call(server, "client/feedbackadd?token=" + token + "&content=").get("errMsg").getAsString();
        content.setText("   ");
        content.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.idleUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Whitespace-only text is refused, so nothing is stored and the screen stays open.
        assertEquals(Collections.emptyList(), server.feedbackOf(PHONE));

        content.setText("希望增加产品对比");
        content.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.idleUntil(screen::isFinishing);
        assertEquals(Arrays.asList("希望增加产品对比"), server.feedbackOf(PHONE));
    }
}
