package obdano.com.instrumentsearch.personal;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.main.ProductDetail3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private StandInServer server;
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        token = AppRun.login(server, "13800000064");
        ((MyApplication) app).setToken(token);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PushActivity open() {
        return Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class)).setup().get();
    }

    /**
     * Read again from the given screen each time, since a test may open a second screen.
     */
    private static LoadMoreWrapper adapter(PushActivity screen) {
        return (LoadMoreWrapper) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The drawn view of the row, laid out. */
    private static View row(PushActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Positions off screen have no view holder until scrolled into view, hence the scroll and
        // the wait.
        list.scrollToPosition(position);
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject refresh() throws Exception {
        // The data object of the login-refresh call, which carries the unread count and the
        // push-notify flag.
        return AppRun.call(server, "client/loginrefresh?token=" + token).getAsJsonObject("data");
    }

    private int unread() {
        try {
            return refresh().get("newMsgCount").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject message(int index) throws Exception {
        // Message at the index in the server's first page of up to 100; index 0 is the one the
        // first row shows.
        return AppRun.call(server, "client/msgs?token=" + token + "&pn=1&ps=100").getAsJsonObject("data")
                .getAsJsonArray("items").get(index).getAsJsonObject();
    }

    @Test
    public void listsMessagesPagedAndATapOrCallMarksReadAndOpensProductOrDialer() throws Exception {
        SharedPreferences prefs = SharedPreferencesUtil.getDefaultShared(app);
        // A stale unread count is stored first; opening the screen must reset it to 0.
        prefs.edit().putInt("newMsgCount", 12).commit();
        PushActivity screen = open();
        assertEquals(0, prefs.getInt("newMsgCount", -1));
        // Push is on by default, so the switch starts checked and the list loads.
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchButton)).isChecked());
        LoadMoreWrapper adapter = adapter(screen);
        AppRun.idleUntil(() -> adapter.getLoadState() == LoadMoreWrapper.LOADING_COMPLETE);
        // Ten messages on the first page plus the footer make 11 items.
        assertEquals("page 1 and the footer", 11, adapter.getItemCount());

        JsonObject newest = message(0);
        View first = row(screen, 0);
        String visitor = newest.get("visitorPhone").getAsString();
        // The middle digits are masked: the first three and everything from index 7 are kept, so
        // an 11-digit number shows 3 digits, four stars and its last 4.
        assertEquals("用户" + visitor.substring(0, 3) + "****" + visitor.substring(7) + "访问",
                ((TextView) first.findViewById(R.id.userPhoneTV)).getText().toString());
        assertEquals(newest.get("productName").getAsString(), ((TextView) first.findViewById(R.id.instrumentNameTV)).getText().toString());

        ((RecyclerView) screen.findViewById(R.id.recyclerView)).smoothScrollToPosition(10);
        // Reaching the footer loads page two; the 12 messages of both pages plus the footer give
        // 13.
        AppRun.idleUntil(() -> adapter.getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals("both pages and the footer", 13, adapter.getItemCount());

        // Baseline unread count; a row tap and then a call each mark one message read, lowering it
        // by one each.
        int before = unread();
        row(screen, 0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetail3Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.get("productId").getAsString(), detail.getStringExtra("productId"));
        AppRun.idleUntil(() -> unread() == before - 1);

        row(screen, 1).findViewById(R.id.callIV).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + message(1).get("visitorPhone").getAsString(), dial.getDataString());
        AppRun.idleUntil(() -> unread() == before - 2);
    }

    @Test
    public void readRowsLoseTheirDotAtOnceAndStayReadWhenReopened() throws Exception {
        PushActivity screen = open();
        AppRun.idleUntil(() -> adapter(screen).getLoadState() == LoadMoreWrapper.LOADING_COMPLETE);
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.unLookView).getVisibility());
        row(screen, 0).performClick();
        row(screen, 2).findViewById(R.id.callIV).performClick();
        // Rows 0 and 2 lose their dots without a reload, while row 1 keeps its dot.
        AppRun.idleUntil(() -> row(screen, 0).findViewById(R.id.unLookView).getVisibility() == View.GONE
                && row(screen, 2).findViewById(R.id.unLookView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.unLookView).getVisibility());
        // Twelve unread at the start minus the two read rows leaves 10.
        AppRun.idleUntil(() -> unread() == 10);

        // A fresh screen reads the read flags back from the server, so the same rows stay without
        // dots.
        PushActivity again = open();
        AppRun.idleUntil(() -> adapter(again).getLoadState() == LoadMoreWrapper.LOADING_COMPLETE);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.unLookView).getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.unLookView).getVisibility());
        assertEquals(View.GONE, row(again, 2).findViewById(R.id.unLookView).getVisibility());
    }

    @Test
    public void switchingPushOffStopsAndEmptiesAndOnAgainResumesAndReloads() throws Exception {
        PushActivity screen = open();
        LoadMoreWrapper adapter = adapter(screen);
        AppRun.idleUntil(() -> adapter.getLoadState() == LoadMoreWrapper.LOADING_COMPLETE);

        // Turning push off stops JPush at once and empties the list to the footer alone, with
        // loading ended so no further page is requested.
        screen.findViewById(R.id.switchButton).performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals("footer only", 1, adapter.getItemCount());
        assertEquals(LoadMoreWrapper.LOADING_END, adapter.getLoadState());
        // With no messages, position 0 is the footer, which carries the empty-state text and
        // layout.
        TextView empty = row(screen, 0).findViewById(R.id.emptyTV);
        AppRun.idleUntil(() -> "您没有打开消息推送".contentEquals(empty.getText()));
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.emptyLayout).getVisibility());
        // The server's notify flag follows the switch: 0 when off, 1 once on again.
        AppRun.idleUntil(() -> refreshNotify() == 0);

        // Opened again while push is off: the switch starts off and nothing is loaded.
        PushActivity again = open();
        SwitchCompat toggle = again.findViewById(R.id.switchButton);
        assertFalse(toggle.isChecked());
        assertEquals(1, adapter(again).getItemCount());
        assertEquals(LoadMoreWrapper.LOADING_END, adapter(again).getLoadState());

        // Turning push on resumes JPush and reloads page one: ten messages and the footer, 11
        // items.
        toggle.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
        AppRun.idleUntil(() -> adapter(again).getLoadState() == LoadMoreWrapper.LOADING_COMPLETE);
        assertEquals(11, adapter(again).getItemCount());
        AppRun.idleUntil(() -> refreshNotify() == 1);
    }

    private int refreshNotify() {
        try {
            return refresh().get("msgNotifyIs").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
