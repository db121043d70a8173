/*
 * Drives the search screen under Robolectric against a local stub server that is started and
 * logged in for each test and stopped after it, so the activity's requests get real replies. Each
 * test builds the activity through open and waits with AppRun.idleUntil for the list adapter's
 * load state to settle. It then compares row counts and row contents with what the server returns
 * for the same keyword through found. The helpers row and scrollToEnd lay out or scroll the
 * RecyclerView so view holders exist, and marked reads the coloured part of a row's text.
 */
package obdano.com.instrumentsearch.main;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.FlowLayout;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.login.Login3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Search3ActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before login, which sends a request to it.
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).setToken(AppRun.login(server, "13800000004"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null keyword leaves the extra out, which opens the screen with its hot-word tags; setup()
     * runs the activity through create, start and resume.
     */
    private Search3Activity open(String keyword) {
        Intent intent = new Intent(app, Search3Activity.class);
        if (keyword != null) {
            intent.putExtra("keyword", keyword);
        }
        return Robolectric.buildActivity(Search3Activity.class, intent).setup().get();
    }

    /** The server's items for a keyword ("guochanyiliaoqixies" or "cos"), all on one page. */
    private JsonArray found(String list, String kw) throws Exception {
        // The keyword is URL-encoded because the tests search with Chinese text, and only the
        // data.items array of the reply is returned.
        return AppRun.call(server, "client/" + list + "?pn=1&ps=100&kw=" + URLEncoder.encode(kw, "UTF-8"))
                .getAsJsonObject("data").getAsJsonArray("items");
    }

    /**
     * The screen's adapter is a LoadMoreWrapper; its item count includes one footer row, which is
     * why the tests expect the server's counts plus one.
     */
    static LoadMoreWrapper list(RecyclerView rv) {
        return (LoadMoreWrapper) rv.getAdapter();
    }

    /** Lays the list out tall enough for every row and returns the row's view. */
    static View row(RecyclerView rv, int position) {
        // A 40000 px tall layout binds every row of these lists, because
        // findViewHolderForAdapterPosition returns null for an unbound position and the following
        // itemView would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end as a user would, so it settles (idle) with the last rows shown. */
    static void scrollToEnd(RecyclerView rv, int expectedCount) {
        // Scrolling to the last position is what makes the screen ask for the next page.
        int before = rv.getAdapter().getItemCount();
        rv.smoothScrollToPosition(before - 1);
        // The caller passes the expected count because one page may add ten products or, once
        // products run out, the whole manufacturer list.
        AppRun.idleUntil(() -> rv.getAdapter().getItemCount() == expectedCount
                && list(rv).getLoadState() != LoadMoreWrapper.LOADING);
    }

    /**
     * Joins the text under each ForegroundColorSpan, so a company name with the keyword
     * highlighted yields just the keyword, e.g. "华康".
     */
    private static String marked(TextView view) {
        Spanned text = (Spanned) view.getText();
        StringBuilder marked = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            marked.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return marked.toString();
    }

    @Test
    public void hotWordSearchesProductsThenManufacturersAndRowsOpenTheirScreens() throws Exception {
        Search3Activity search = open(null);
        FlowLayout tags = search.findViewById(R.id.flowLayout);
        // The hot words are fetched directly only to learn how many tags the screen should show.
        JsonArray words = AppRun.call(server, "client/searchkeys?token=").getAsJsonObject("data").getAsJsonArray("items");
        AppRun.idleUntil(() -> tags.getChildCount() == words.size());
        int tag = 0;
        // Walks the tags until one reads "华康"; if none does, getChildAt returns null and the cast
        // call throws.
        while (!((TextView) tags.getChildAt(tag)).getText().toString().equals("华康")) {
            tag++;
        }
        tags.getChildAt(tag).performClick();
        assertEquals("华康", ((EditText) search.findViewById(R.id.searchET)).getText().toString());
        assertEquals(View.GONE, tags.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tabLayout).getVisibility());

        RecyclerView rv = search.findViewById(R.id.recyclerView);
        AppRun.idleUntil(() -> list(rv).getLoadState() == LoadMoreWrapper.LOADING_END);
        JsonArray products = found("guochanyiliaoqixies", "华康");
        JsonArray companies = found("cos", "华康");
        // Products and companies share one list, followed by the footer: with 3 products and 2
        // companies the count is 6.
        assertEquals(products.size() + companies.size() + 1, list(rv).getItemCount());
        // View type 2 at index products.size() shows that manufacturers start right after the last
        // product, e.g. at index 3 in the example above.
        assertEquals(2, list(rv).getItemViewType(products.size()));
        JsonObject product = products.get(0).getAsJsonObject();
        assertEquals(product.get("chanpinmingcheng").getAsString(),
                ((TextView) row(rv, 0).findViewById(R.id.titleTV)).getText().toString());
        TextView companyName = row(rv, products.size()).findViewById(R.id.companyNameTV);
        assertEquals(companies.get(0).getAsJsonObject().get("name").getAsString(), companyName.getText().toString());
        assertEquals("华康", marked(companyName));

        row(rv, 0).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetail3Activity.class.getName(), detail.getComponent().getClassName());
        // A product row opens the detail screen and passes the product id under "productId".
        assertEquals(product.get("guochanyiliaoqixieId").getAsString(), detail.getStringExtra("productId"));
        row(rv, products.size()).findViewById(R.id.layout).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ManufacturerHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(companies.get(0).getAsJsonObject().get("coId").getAsString(), home.getStringExtra("manufacturerID"));

        // Cancelling clears the box and puts the tag view back in place of the tabs.
        search.findViewById(R.id.cancelIV).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.searchET)).getText().toString());
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tabLayout).getVisibility());
    }

    @Test
    public void keyboardSearchTabsSearchOneKindAndRowNeedsLogin() throws Exception {
        Search3Activity search = open(null);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        EditText box = search.findViewById(R.id.searchET);
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword of only spaces leaves the load state as LOADING_COMPLETE and the tabs hidden,
        // i.e. no search is run.
        assertEquals("empty keyword: no request", LoadMoreWrapper.LOADING_COMPLETE, list(rv).getLoadState());
        assertEquals(View.GONE, search.findViewById(R.id.tabLayout).getVisibility());

        // Replies on this path are held until the latch is counted down, so the "华康" request is
        // still pending when "瑞宁" is searched.
        CountDownLatch firstReplies = server.hold("/client/guochanyiliaoqixies");
        box.setText("华康");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("瑞宁");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        firstReplies.countDown(); // the reply for 华康 comes too late to be shown
        assertEquals(View.VISIBLE, search.findViewById(R.id.tabLayout).getVisibility());
        // The final count is checked against "瑞宁" alone, so the late "华康" reply must not add rows.
        int products = found("guochanyiliaoqixies", "瑞宁").size();
        int companies = found("cos", "瑞宁").size();
        AppRun.idleUntil(() -> list(rv).getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals(products + companies + 1, list(rv).getItemCount());

        // The manufacturer tab lists only companies: companies plus the footer, with a
        // manufacturer row at index 0.
        search.findViewById(R.id.selectManufacturerTV).performClick();
        AppRun.idleUntil(() -> list(rv).getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals(companies + 1, list(rv).getItemCount());
        assertEquals(2, list(rv).getItemViewType(0));
        // The product tab lists only products, the last of them still of product type 1.
        search.findViewById(R.id.selectProductTV).performClick();
        AppRun.idleUntil(() -> list(rv).getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals(products + 1, list(rv).getItemCount());
        assertEquals(1, list(rv).getItemViewType(products - 1));

        ((MyApplication) app).setToken("");
        // With an empty token a row tap opens the login screen and shows a toast instead of the
        // detail screen.
        row(rv, 0).findViewById(R.id.layout).performClick();
        assertEquals(Login3Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("查看详情需要先登录账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagingRunsThroughProductsThenManufacturersWithFooterStates() throws Exception {
        // A keyword that matches many items, so products span several pages; the first page is
        // expected to bring 10 products.
        String kw = "有限公司";
        int products = found("guochanyiliaoqixies", kw).size();
        int companies = found("cos", kw).size();
        Search3Activity search = open(kw);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        assertEquals(kw, ((EditText) search.findViewById(R.id.searchET)).getText().toString());
        // Before the first reply the list holds only the footer, so the wait also needs more than
        // one item.
        AppRun.idleUntil(() -> list(rv).getLoadState() != LoadMoreWrapper.LOADING && list(rv).getItemCount() > 1);
        // LOADING_COMPLETE after a page means more can be loaded; LOADING_END comes once
        // everything has been loaded.
        assertEquals(LoadMoreWrapper.LOADING_COMPLETE, list(rv).getLoadState());
        assertEquals(11, list(rv).getItemCount());
        int total = products + companies + 1;
        int count = 11;
        // count includes the footer. With 25 products and 4 companies (total 30): 11, then 21,
        // then min(31, 26) = 26 = products + 1, where the last products and all companies arrive
        // together and the list reaches 30.
        while (count < products) {
            count = Math.min(count + 10, products + 1);
            scrollToEnd(rv, count == products + 1 ? total : count);
        }
        assertEquals(total, list(rv).getItemCount());
        assertEquals(LoadMoreWrapper.LOADING_END, list(rv).getLoadState());
        // The last product sits at products - 1, the last manufacturer at total - 2 and the footer
        // at total - 1.
        assertEquals(1, list(rv).getItemViewType(products - 1));
        assertEquals(2, list(rv).getItemViewType(total - 2));
        View footer = row(rv, total - 1);
        // At the end the footer shows its end layout and hides the loading spinner.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_end).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.loadingLayout).getVisibility());

        EditText box = search.findViewById(R.id.searchET);
        // A keyword with no match leaves only the footer at position 0, which then shows the empty
        // message.
        box.setText("没有这种器械");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil(() -> list(rv).getLoadState() == LoadMoreWrapper.LOADING_END);
        footer = row(rv, 0);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals("未检索到", ((TextView) footer.findViewById(R.id.emptyTV)).getText().toString());
    }
}
