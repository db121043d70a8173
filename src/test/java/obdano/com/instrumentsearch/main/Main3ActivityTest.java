/*
 * Robolectric tests for Main3Activity and its paged product list, each against a fresh local
 * server. start() opens the screen logged out and waits until the list wrapper holds more than its
 * footer. row() scrolls, measures and lays out the RecyclerView by hand so a view holder exists
 * for a position. scrollToEnd uses row() and then smooth-scrolls to the last item as a user would,
 * which is what triggers paging. Expected names, counts and ids come from calling the same
 * endpoints through AppRun.call and serverPage, so assertions follow the seeded data rather than
 * fixed values.
 */
package obdano.com.instrumentsearch.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.login.Login3Activity;
import obdano.com.instrumentsearch.marketing.MarketMainActivity;
import obdano.com.instrumentsearch.personal.PersonCenter3Activity;
import obdano.com.instrumentsearch.personal.PushActivity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {

    /**
     * Home list query: items flagged for the home screen, sorted by homeOrderNo ascending, ten per
     * page, with the page number appended.
     */
    private static final String HOME = "client/guochanyiliaoqixies?sorts=homeOrderNo&orders=asc&homeShow=1&ps=10&pn=";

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

    private Main3Activity start() {
        Main3Activity home = Robolectric.buildActivity(Main3Activity.class,
                new Intent(app, Main3Activity.class).putExtra("isLogined", false)).setup().get();
        // A count above 1 means at least one product row besides the footer the wrapper always
        // appends.
        AppRun.idleUntil(() -> wrapper(home).getItemCount() > 1);
        return home;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static LoadMoreWrapper wrapper(Activity a) {
        return (LoadMoreWrapper) list(a).getAdapter();
    }

    /** Brings the row into view, lays the list out at its size on screen and returns the row. */
    private static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(position);
        // Measuring EXACTLY at the view's current size and then laying out places holders around
        // the scrolled-to position. Without this pass, findViewHolderForAdapterPosition can return
        // null and the next line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.productTV)).getText().toString();
    }

    /** From the top, scrolls the list towards its end as a user would, until the scroll settles. */
    private static void scrollToEnd(Activity a) {
        // Lays the list out at the top first, so the smooth scroll starts from position 0 with
        // holders in place.
        row(a, 0);
        RecyclerView rv = list(a);
        // The last adapter position is the footer, so the scroll reaches the very end of the list.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // A settled scroll needs both conditions: the layout manager has stopped its smooth scroll
        // and the list is idle.
        AppRun.idleUntil(() -> !rv.getLayoutManager().isSmoothScrolling() && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    private JsonArray serverPage(int pn) throws Exception {
        // Items of page pn exactly as the server returns them, for comparing with the rows on
        // screen.
        return AppRun.call(server, HOME + pn).getAsJsonObject("data").getAsJsonArray("items");
    }

    private static String name(JsonElement item) {
        return item.getAsJsonObject().get("chanpinmingcheng").getAsString();
    }

    @Test
    public void homeShowsCountsFirstPageNextPageOnScrollAndEndFooterAfterShortPage() throws Exception {
        Main3Activity home = start();
        JsonObject info = AppRun.call(server, "publicinfo").getAsJsonObject("data");
        TextView header = home.findViewById(R.id.searchTextView);
        AppRun.idleUntil(() -> header.getText().length() > 0);
        // The header joins the two publicinfo counts; for example, productCount 120 and coCount 35
        // give "120器械,35厂商".
        assertEquals(info.get("productCount").getAsString() + "器械," + info.get("coCount").getAsString() + "厂商",
                header.getText().toString());

        JsonArray page1 = serverPage(1);
        JsonArray page2 = serverPage(2);
        assertEquals(10, page1.size());
        // The test relies on the seed giving a full first page and a short second one, because the
        // short page is what ends paging.
        assertTrue("seed has a short second page", page2.size() > 0 && page2.size() < 10);
        // Ten rows plus the footer.
        assertEquals(11, wrapper(home).getItemCount());
        assertEquals(name(page1.get(0)), rowName(home, 0));
        assertEquals(name(page1.get(9)), rowName(home, 9));

        scrollToEnd(home);
        // The second page is appended after the first ten rows; for example, a four-item page
        // gives 11 + 4 = 15 items.
        AppRun.idleUntil(() -> wrapper(home).getItemCount() == 11 + page2.size());
        // A page shorter than ten puts the wrapper into LOADING_END.
        AppRun.idleUntil(() -> wrapper(home).getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals(name(page2.get(0)), rowName(home, 10));
        // The footer comes after all rows, at index 10 + page2.size().
        View footer = row(home, 10 + page2.size());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_end).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.loadingLayout).getVisibility());

        // After the end, scrolling down again asks for nothing more.
        scrollToEnd(home);
        // Half a second gives any further request time to complete; an unchanged count shows none
        // was made.
        AppRun.idleFor(500);
        assertEquals(11 + page2.size(), wrapper(home).getItemCount());

        // Back at the top, reused rows show only their own pictures: none past the row's count.
        RecyclerView rv = list(home);
        rv.smoothScrollToPosition(0);
        AppRun.idleUntil(() -> !rv.getLayoutManager().isSmoothScrolling() && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        int[] images = {R.id.imageView0, R.id.imageView1, R.id.imageView2};
        for (int i = 0; i < 3; i++) {
            View row = row(home, i);
            // The picture count is the number of comma-separated entries in pics. For example,
            // "a.jpg,b.jpg" gives 2, so imageView0 and imageView1 must load and imageView2 must
            // stay empty.
            int count = page1.get(i).getAsJsonObject().get("pics").getAsString().split(",").length;
            for (int k = 0; k < images.length; k++) {
                ImageView image = row.findViewById(images[k]);
                if (k < count) {
                    AppRun.idleUntil(() -> image.getDrawable() != null);
                } else {
                    // An image that must stay empty cannot be waited for, so a fixed 300 ms gives
                    // any load time to land before the check.
                    AppRun.idleFor(300);
                    assertNull("row " + i + " picture " + k, image.getDrawable());
                }
            }
        }
    }

    @Test
    public void pullToRefreshReloadsFirstPage() throws Exception {
        Main3Activity home = start();
        scrollToEnd(home);
        AppRun.idleUntil(() -> wrapper(home).getLoadState() == LoadMoreWrapper.LOADING_END);
        // More than 11 items shows the second page was appended before the refresh.
        assertTrue(wrapper(home).getItemCount() > 11);

        // The widget, once dragged far enough, shows the spinner and calls the listener the screen set.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout offers no getter for its listener, so reflection reads the private
        // mListener the screen registered.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        // The spinner is set first, as the widget does before calling the listener, so
        // isRefreshing going false later shows the screen turned it off.
        swipe.setRefreshing(true);
        listener.onRefresh();
        // Until the reply comes, the footer shows the loading state.
        View footer = row(home, wrapper(home).getItemCount() - 1);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.ll_end).getVisibility());

        AppRun.idleUntil(() -> !swipe.isRefreshing());
        // Back to ten rows plus footer: the refresh replaced the list instead of appending to it.
        assertEquals(11, wrapper(home).getItemCount());
        assertEquals(name(serverPage(1).get(0)), rowName(home, 0));
        footer = row(home, 10);
        // After a full first page the footer shows neither the loading view nor the end view.
        assertEquals(View.GONE, footer.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.ll_end).getVisibility());
        // Paging starts again from page 2.
        scrollToEnd(home);
        AppRun.idleUntil(() -> wrapper(home).getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals(name(serverPage(2).get(0)), rowName(home, 10));
    }

    @Test
    public void unreadBadgeShowsUsersUnreadCountAndHidesAtZero() throws Exception {
        String token = AppRun.login(server, "13800000002");
        ((MyApplication) app).setToken(token);
        ActivityController<Main3Activity> controller = Robolectric.buildActivity(Main3Activity.class,
                new Intent(app, Main3Activity.class).putExtra("isLogined", true)).setup();
        TextView badge = controller.get().findViewById(R.id.informNumberTV);
        AppRun.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge is compared with the size of the whole list, so every message listed here must
        // still be unread at this point.
        JsonArray msgs = AppRun.call(server, "client/msgs?pn=1&ps=100&token=" + token)
                .getAsJsonObject("data").getAsJsonArray("items");
        assertTrue(msgs.size() > 0);
        assertEquals(String.valueOf(msgs.size()), badge.getText().toString());

        for (JsonElement m : msgs) {
            // Fetching each message's detail is what brings the unread count to zero, as the last
            // assertion expects.
            AppRun.call(server, "client/msginfo?token=" + token + "&msgId=" + m.getAsJsonObject().get("msgId").getAsString());
        }
        // The badge is expected to reload on resume, so a pause and resume makes the screen fetch
        // the new count.
        controller.pause().resume();
        AppRun.idleUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void rowTapOpensLoginWithoutTokenAndProductDetailWithOne() throws Exception {
        Main3Activity home = start();
        // Without a token, tapping a product row opens login with a toast instead of the detail
        // screen.
        row(home, 1).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(Login3Activity.class.getName(), login.getComponent().getClassName());
        assertEquals("查看详情需要先登录账号", ShadowToast.getTextOfLatestToast());

        ((MyApplication) app).setToken(AppRun.login(server, "13800000003"));
        // With a token set, the same row opens product detail, carrying the id of page 1's second
        // item.
        row(home, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetail3Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(serverPage(1).get(1).getAsJsonObject().get("guochanyiliaoqixieId").getAsString(),
                detail.getStringExtra("productId"));
    }

    @Test
    public void marketMessagesSearchAndPersonButtonsOpenTheirScreens() {
        Main3Activity home = start();
        // Three targets are the parents of the named views, which take the clicks; personIV is
        // clicked itself. button i must open screens[i].
        View[] buttons = {
                (View) home.findViewById(R.id.marketIV).getParent(),
                (View) home.findViewById(R.id.informNumberTV).getParent(),
                (View) home.findViewById(R.id.searchTextView).getParent(),
                home.findViewById(R.id.personIV)};
        Class<?>[] screens = {MarketMainActivity.class, PushActivity.class, Search3Activity.class, PersonCenter3Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(buttons[i].performClick());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsFinishes() {
        Main3Activity home = start();
        // The first back press only shows the exit hint; a second one right after finishes the
        // screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
