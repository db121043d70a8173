/*
 * Robolectric tests for ManufacturerHomeActivity against a fresh local server, with a user logged
 * in during setUp and the token set on the application. open() starts the screen for a company id
 * passed as manufacturerID and waits until the name is filled. info() and productCount() fetch the
 * same company and its products from the server, so each field and list size is checked against
 * them. Links are followed with AppRun.startNext, and paged lists reuse the row and scrollToEnd
 * helpers from Search3ActivityTest.
 */
package obdano.com.instrumentsearch.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.common.WebActivity;
import obdano.com.instrumentsearch.customView.FlowLayout;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManufacturerHomeActivityTest {

    private StandInServer server;
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // Logs in as this number so token-guarded requests succeed; the tests also use the same
        // token for their direct server calls.
        token = AppRun.login(server, "13800000006");
        ((MyApplication) app).setToken(token);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ManufacturerHomeActivity open(String coId) {
        Intent intent = new Intent(app, ManufacturerHomeActivity.class).putExtra("manufacturerID", coId);
        ManufacturerHomeActivity home = Robolectric.buildActivity(ManufacturerHomeActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.nameTV);
        // A non-empty name shows the company reply has been applied to the screen.
        AppRun.idleUntil(() -> name.getText().length() > 0);
        return home;
    }

    private JsonObject info(String coId) throws Exception {
        return AppRun.call(server, "client/coinfo?token=" + token + "&coId=" + coId).getAsJsonObject("data");
    }

    private int productCount(String coId) throws Exception {
        // ps=100 fetches up to a hundred of the company's products in one page, and the item count
        // is what is compared.
        return AppRun.call(server, "client/guochanyiliaoqixies?pn=1&ps=100&token=" + token + "&zhucerenCoId=" + coId)
                .getAsJsonObject("data").getAsJsonArray("items").size();
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickText(ManufacturerHomeActivity home, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their visible text, so links can be clicked without knowing their ids;
        // the first match is clicked.
        home.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void showsTheCompanyItsProductsLobbyAndLinks() throws Exception {
        JsonObject co = info("c1");
        ManufacturerHomeActivity home = open("c1");
        assertEquals(co.get("name").getAsString(), text(home, R.id.nameTV));
        assertEquals(co.get("faren").getAsString(), text(home, R.id.corporationTV));
        // tel may hold several comma-separated numbers: the screen shows the first, and the dialog
        // lists them all.
        String[] tel = co.get("tel").getAsString().split(",");
        assertEquals(tel[0], text(home, R.id.telTV));
        assertEquals(co.get("email").getAsString(), text(home, R.id.emailTV));
        assertEquals(co.get("site").getAsString(), text(home, R.id.urlTV));
        assertEquals(co.get("address").getAsString(), text(home, R.id.addressTV));
        assertEquals(co.get("intro").getAsString(), text(home, R.id.introTV));
        // With a logo present, the initial-letter field stays empty.
        assertEquals("", text(home, R.id.logoTV));
        assertEquals(View.VISIBLE, home.findViewById(R.id.approveTV).getVisibility());
        String[] tags = co.get("tags").getAsString().split(",");
        FlowLayout flow = home.findViewById(R.id.flowLayout);
        // One child view per comma-separated tag, in the same order.
        assertEquals(tags.length, flow.getChildCount());
        assertEquals(tags[0], ((TextView) flow.getChildAt(0)).getText().toString());

        RecyclerView rv = home.findViewById(R.id.recyclerView);
        AppRun.idleUntil(() -> ((LoadMoreWrapper) rv.getAdapter()).getLoadState() == LoadMoreWrapper.LOADING_END);
        // All of the company's products plus the footer once paging has reached its end.
        assertEquals(productCount("c1") + 1, rv.getAdapter().getItemCount());

        home.findViewById(R.id.telTV).performClick();
        // Tapping the phone number opens a dialog whose list has one row per number.
        RecyclerView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(tel.length, numbers.getAdapter().getItemCount());

        home.findViewById(R.id.manufacturerCardView).performClick();
        // Peeking instead of taking keeps the intent queued for AppRun.startNext below.
        Intent lobby = shadowOf(app).peekNextStartedActivity();
        String url = lobby.getStringExtra("url");
        assertEquals(co.get("lobby3D").getAsString(), url);
        WebActivity web = AppRun.startNext(app, WebActivity.class).get();
        // The WebView has no id; it is the first child of the content view.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Reads the lobby page from the server directly, since the shadow WebView only records the
        // URL; the page must name the company.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains(co.get("name").getAsString()));
        }
    }

    @Test
    public void linksOpenTheFavouriteListsWhichPageAndOpenDetail() throws Exception {
        // Favouriting p1 to p12 gives twelve entries, more than one ten-row page, so both linked
        // lists must page.
        for (int i = 1; i <= 12; i++) {
            AppRun.call(server, "client/productfavor?productId=p" + i + "&token=" + token);
        }
        // The server's order of favourites, which the rows must follow index by index.
        JsonArray faves = AppRun.call(server, "client/favors?pn=1&ps=100&token=" + token).getAsJsonObject("data").getAsJsonArray("items");
        ManufacturerHomeActivity home = open("c1");
        clickText(home, "行政许可");
        RecyclerView rv = pagedList(AppRun.startNext(app, AdministrativeLicensingActivity.class).get(), faves.size());
        assertEquals(name(faves, 0), ((TextView) Search3ActivityTest.row(rv, 0).findViewById(R.id.text1TV)).getText().toString());
        // Index 11 is the twelfth and last entry and exists only after the second page has loaded.
        assertEquals(name(faves, 11), ((TextView) Search3ActivityTest.row(rv, 11).findViewById(R.id.text4TV)).getText().toString());

        clickText(home, "股东信息");
        rv = pagedList(AppRun.startNext(app, ShareholderInformationActivity.class).get(), faves.size());
        assertEquals(name(faves, 11), ((TextView) Search3ActivityTest.row(rv, 11).findViewById(R.id.nameTV)).getText().toString());
        // Tapping the row's layout opens product detail with the productId of that favourite.
        Search3ActivityTest.row(rv, 11).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetail3Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(faves.get(11).getAsJsonObject().getAsJsonObject("product").get("productId").getAsString(),
                detail.getStringExtra("productId"));
    }

    private static String name(JsonArray faves, int i) {
        // Name of the product nested inside favourite i.
        return faves.get(i).getAsJsonObject().getAsJsonObject("product").get("name").getAsString();
    }

    /** Waits for the first page of ten, scrolls to the end for the rest, and returns the list. */
    private static RecyclerView pagedList(Activity screen, int total) {
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        LoadMoreWrapper list = (LoadMoreWrapper) rv.getAdapter();
        // Ten rows plus the footer with LOADING_COMPLETE means the first page is in and more may
        // follow.
        AppRun.idleUntil(() -> list.getLoadState() == LoadMoreWrapper.LOADING_COMPLETE && list.getItemCount() == 11);
        // total + 1 counts every row plus the footer.
        Search3ActivityTest.scrollToEnd(rv, total + 1);
        // Twelve entries are fewer than two full pages, so the second page ends paging.
        assertEquals(LoadMoreWrapper.LOADING_END, list.getLoadState());
        return rv;
    }

    @Test
    public void withoutLogoShowsThePinyinInitialHidesEmptyFieldsAndPagesProducts() throws Exception {
        ManufacturerHomeActivity home = open("c5");
        // c5 has no logo, so the logo field shows the pinyin initial of the name, here A.
        assertEquals("安泰医疗科技有限公司", text(home, R.id.nameTV));
        assertEquals("A", text(home, R.id.logoTV));
        for (int id : new int[]{R.id.hint1TV, R.id.corporationTV, R.id.hint11TV, R.id.telTV, R.id.emailLayout,
                R.id.siteLayout, R.id.addressLayout, R.id.introLayout, R.id.approveTV, R.id.manufacturerCardView}) {
            // The resource entry name in the message tells which view was left visible.
            assertEquals(home.getResources().getResourceEntryName(id), View.GONE, home.findViewById(id).getVisibility());
        }
        assertEquals(0, ((FlowLayout) home.findViewById(R.id.flowLayout)).getChildCount());
        clickText(home, "联系厂家");
        // With no number to show, the contact link gives a toast instead of a dialog.
        assertEquals("号码没有查询到!", ShadowToast.getTextOfLatestToast());

        RecyclerView rv = home.findViewById(R.id.recyclerView);
        LoadMoreWrapper list = (LoadMoreWrapper) rv.getAdapter();
        AppRun.idleUntil(() -> list.getLoadState() == LoadMoreWrapper.LOADING_COMPLETE && list.getItemCount() == 11);
        NestedScrollView scroll = home.findViewById(R.id.nestedScrollView);
        // The content must be taller than the scroll view before scrolling to its bottom can move
        // anything.
        AppRun.idleUntil(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        // Here it is scrolling the outer NestedScrollView to the bottom that asks for the next
        // page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // The state changes at once, before the reply arrives.
        assertEquals(LoadMoreWrapper.LOADING, list.getLoadState());
        AppRun.idleUntil(() -> list.getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals(productCount("c5") + 1, list.getItemCount());
    }
}
