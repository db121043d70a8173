/*
 * Drives MarketMainActivity, a paged instrument list that ends in a LoadMoreWrapper footer,
 * against a local server. Each test sets a token, builds the screen and waits for the first page.
 * Helpers lay out the RecyclerView to read its rows, or scroll it to the end so the next page
 * loads. The tests cover paging, pull-to-refresh, row clicks with and without a token, and sort
 * buttons, including one pressed while a page is in flight. They also cover each row's sold
 * percentage, sold-out label, subsidy and hidden original price.
 */
package obdano.com.instrumentsearch.marketing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.login.Login3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketMainActivityTest {

    private StandInServer server;
    private Application app;
    /**
     * These fields are set by open and read by every helper below, so open must run first in each
     * test.
     */
    private MarketMainActivity market;
    private RecyclerView rv;
    private LoadMoreWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the token before the screen is built; an empty token makes a logged-out user.
     */
    private void open(String token) {
        ((MyApplication) app).setToken(token);
        market = Robolectric.buildActivity(MarketMainActivity.class, new Intent(app, MarketMainActivity.class)).setup().get();
        rv = market.findViewById(R.id.recyclerView);
        wrapper = (LoadMoreWrapper) rv.getAdapter();
        awaitLoad();
    }

    /** Waits until the request under way has been answered (the footer leaves its "loading" state). */
    private void awaitLoad() {
        AppRun.idleUntil(() -> wrapper.getLoadState() != LoadMoreWrapper.LOADING);
    }

    private void tap(int id) {
        market.findViewById(id).performClick();
        awaitLoad();
    }

    /** Lays the list out tall enough to hold every row and returns the rows in order (footer left out). */
    private List<View> rows() {
        // An exact 60000 px height leaves room for all 13 rows at most, so each adapter position
        // has a bound view holder to read.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(60000, EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        List<View> rows = new ArrayList<>();
        // The footer is counted as the last item, hence the minus one.
        for (int i = 0; i < wrapper.getItemCount() - 1; i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> column(int id) {
        List<String> values = new ArrayList<>();
        for (View row : rows()) {
            values.add(text(row, id));
        }
        return values;
    }

    private static double number(String s) {
        // Keeps only digits and dots, so 已售36件 gives 36 and 25.5 stays 25.5, and labels can be
        // compared as numbers.
        return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
    }

    /** Scrolls to the end of the list and lets the scroll come to rest there; the screen then loads the next page. */
    private void scrollToEnd() {
        int before = wrapper.getItemCount();
        startScrollToEnd();
        // The count grows when the next page arrives, and the state must also have left LOADING,
        // so later reads see a settled list.
        AppRun.idleUntil(() -> wrapper.getItemCount() > before && wrapper.getLoadState() != LoadMoreWrapper.LOADING);
    }

    private void startScrollToEnd() {
        // Jumps to the footer, then lays out at 800 px so the list sits scrolled at its end
        // instead of holding every row.
        rv.scrollToPosition(wrapper.getItemCount() - 1);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(800, EXACTLY));
        rv.layout(0, 0, 1080, 800);
        // A 1 px smooth scroll, rather than only the jump, gives the list a scroll that settles at
        // the end.
        rv.smoothScrollBy(0, -1);
    }

    @Test
    public void firstPageDrawsRowsThenLoadsMoreRefreshesAndRowOpensDetail() throws Exception {
        String token = AppRun.login(server, "13800000011");
        open(token);
        List<View> rows = rows();
        // Page 1 holds 10 rows.
        assertEquals(10, rows.size());
        View first = rows.get(0);
        assertEquals("家用电子血压计 HK-B10 档期", text(first, R.id.titleTV));
        assertEquals("199", text(first, R.id.priceNowTV));
        assertEquals("299", text(first, R.id.priceOldTV));
        assertEquals("已售36件", text(first, R.id.salePercent2TV));
        // With or without an original price, the label lies inside its price line and the strike spans just the old price.
        for (View row : rows) {
            View label = row.findViewById(R.id.goBuyTV);
            // The buy label must have a width and must end inside its parent.
            assertTrue(label.getWidth() > 0 && label.getRight() <= ((View) label.getParent()).getWidth());
            View old = row.findViewById(R.id.priceOldLayout);
            if (old.getVisibility() == View.VISIBLE) {
                assertEquals(old.getWidth(), row.findViewById(R.id.priceOldLineView).getWidth());
            }
        }

        scrollToEnd();
        assertEquals("all 13 instruments after page 2", 13, rows().size());

        // An order of 4 on m1, placed straight on the server, raises its sold count from 36 to 40,
        // which only a reload can show.
        AppRun.call(server, "client/commodityOrder?token=" + token + "&commodityId=m1&ordererName=A&ordererTel=13800000011&count=4");
        SwipeRefreshLayout srl = market.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing does not fire the listener, so the private mListener is read by reflection
        // and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, so the assertion after the load shows the screen turned
        // it off.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        awaitLoad();
        assertFalse(srl.isRefreshing());
        rows = rows();
        // A refresh loads page 1 again and drops page 2, so the list shrinks from 13 rows back to
        // 10.
        assertEquals("page 1 replaces the list", 10, rows.size());
        assertEquals("已售40件", text(rows.get(0), R.id.salePercent2TV));

        rows.get(1).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(InstrumentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("deviceId"));
    }

    @Test
    public void withoutTokenRowOpensLogin() {
        // With an empty token the first page still loads, but tapping a row leads to the login
        // screen.
        open("");
        rows().get(0).findViewById(R.id.layout).performClick();
        assertEquals(Login3Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sort buttons send sorts/orders for page 1 and the pages after it; the prices shown go through DigitUtil.subZeroAndDot. */
    @Test
    public void sortButtonsReloadInTheServersOrder() throws Exception {
        open(AppRun.login(server, "13800000012"));

        // The latch holds back commodityList answers until it is counted down, so page 2 is still
        // on its way when the price sort is clicked.
        CountDownLatch pages = server.hold("/client/commodityList");
        startScrollToEnd();
        AppRun.idleUntil(() -> wrapper.getLoadState() == LoadMoreWrapper.LOADING);
        market.findViewById(R.id.orderPrice).performClick(); // while page 2 is on its way
        pages.countDown();
        // After release, the list holds only the 10 price-sorted rows of page 1, so the late page
        // 2 answer for the old order was not appended.
        awaitLoad();
        List<View> rows = rows();
        assertEquals(10, rows.size());
        assertEquals("25.5", text(rows.get(0), R.id.priceNowTV));
        assertEquals("39.9", text(rows.get(0), R.id.priceOldTV));
        scrollToEnd();
        List<String> prices = column(R.id.priceNowTV);
        assertEquals(13, prices.size());
        for (int i = 1; i < prices.size(); i++) {
            assertTrue("ascending: " + prices, number(prices.get(i - 1)) <= number(prices.get(i)));
        }

        // A second click on the price sort reverses it. Page 1 now starts at the highest price and
        // the arrow is selected.
        tap(R.id.orderPrice);
        assertTrue(market.findViewById(R.id.orderPriceIV).isSelected());
        rows = rows();
        assertEquals("back to page 1", 10, rows.size());
        assertEquals("128000", text(rows.get(0), R.id.priceNowTV));
        assertEquals("150000", text(rows.get(0), R.id.priceOldTV));

        tap(R.id.orderSale);
        List<String> sold = column(R.id.salePercent2TV);
        assertEquals("已售0件", sold.get(0));
        for (int i = 1; i < sold.size(); i++) {
            assertTrue("ascending: " + sold, number(sold.get(i - 1)) <= number(sold.get(i)));
        }

        // selectAll returns to the server's own order, which is compared with the names of an
        // unsorted page 1 fetched directly.
        tap(R.id.selectAll);
        List<String> names = column(R.id.titleTV);
        List<String> dataOrder = new ArrayList<>();
        for (JsonElement e : AppRun.call(server, "client/commodityList?pn=1&ps=10").getAsJsonObject("data").getAsJsonArray("items")) {
            dataOrder.add(e.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(dataOrder, names);
    }

    /** Stock is what is left: sold percentage = sold * 100 / (stock + sold), truncated; sold out (stock 0) shows 100% and "已售磬". */
    @Test
    public void rowsShowSoldPercentageSoldOutSubsidyAndHiddenOriginalPrice() throws Exception {
        open(AppRun.login(server, "13800000013"));
        // Loads page 2, so rows 0 to 12 are all present.
        scrollToEnd();
        List<View> rows = rows();
        View m1 = rows.get(0);
        assertEquals("已售26%", text(m1, R.id.salePercent1TV));
        assertEquals("去抢购", text(m1, R.id.goBuyTV));
        assertEquals(View.GONE, m1.findViewById(R.id.subsidyTV).getVisibility());
        View m2 = rows.get(1);
        assertEquals("已售43%", text(m2, R.id.salePercent1TV));
        assertEquals("惠 | 平台补贴  ¥ 10", text(m2, R.id.subsidyTV));
        // m3 has stock 0, so 500 * 100 / 500 = 100. The sold-out label shows and is not selected.
        View m3 = rows.get(2);
        assertEquals("已售100%", text(m3, R.id.salePercent1TV));
        assertEquals("已售磬", text(m3, R.id.goBuyTV));
        assertFalse(m3.findViewById(R.id.goBuyTV).isSelected());
        View m4 = rows.get(3);
        assertEquals(View.GONE, m4.findViewById(R.id.priceOldLayout).getVisibility());
        // m9 has as many left as sold, so s * 100 / 2s = 50, and it stays buyable.
        View m9 = rows.get(8);
        assertEquals("已售50%", text(m9, R.id.salePercent1TV));
        assertEquals("去抢购", text(m9, R.id.goBuyTV));
        assertEquals("已售0%", text(rows.get(12), R.id.salePercent1TV));
    }
}
