/*
 * Robolectric tests for ProductDetail3Activity against a fresh local server, with a user logged in
 * during setUp and the token set on the application. open() starts the screen for a productId
 * extra, and openLoaded() also waits until the title is filled. detail() and favourites() ask the
 * server for the same product and for the user's favourites, so the screen is checked against
 * them. The tests cover the picture pager and its indicator, the collapsible text, the call and
 * agent dialogs, the links to the manufacturer and to related search, and the favourite toggle.
 * That toggle changes at once and is expected to revert when the server refuses.
 */
package obdano.com.instrumentsearch.main;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.CirclePageIndicator;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetail3ActivityTest {

    private StandInServer server;
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        token = AppRun.login(server, "13800000005");
        ((MyApplication) app).setToken(token);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ProductDetail3Activity open(String productId) {
        Intent intent = new Intent(app, ProductDetail3Activity.class).putExtra("productId", productId);
        return Robolectric.buildActivity(ProductDetail3Activity.class, intent).setup().get();
    }

    private ProductDetail3Activity openLoaded(String productId) {
        ProductDetail3Activity detail = open(productId);
        TextView title = detail.findViewById(R.id.titleNameTV);
        AppRun.idleUntil(() -> title.getText().length() > 0);
        return detail;
    }

    private JsonObject detail(String productId) throws Exception {
        return AppRun.call(server, "client/guochanyiliaoqixieinfo?token=" + token + "&guochanyiliaoqixieId=" + productId)
                .getAsJsonObject("data");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int favourites() {
        try {
            // ps=100 fetches all of the user's favourites in one page, up to a hundred, and their
            // count is returned.
            return AppRun.call(server, "client/favors?pn=1&ps=100&token=" + token).getAsJsonObject("data").getAsJsonArray("items").size();
        } catch (Exception e) {
            // Rethrown unchecked so this can be called inside idleUntil lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheProductWithPicturesAndCollapsedLongTexts() throws Exception {
        JsonObject d = detail("p1");
        ProductDetail3Activity detail = openLoaded("p1");
        assertEquals(d.get("chanpinmingcheng").getAsString(), text(detail, R.id.titleNameTV));
        assertEquals(d.get("zhucezhengbianhao").getAsString(), text(detail, R.id.registrationNoTV));
        assertEquals(d.get("zhucerenmingcheng").getAsString(), text(detail, R.id.registrationNameTV));
        assertEquals(d.get("dailirenCoName").getAsString(), text(detail, R.id.agencyNameTV));
        assertEquals(d.get("zhucerenCoName").getAsString(), text(detail, R.id.vendorNameTV));
        // The related count followed by a fixed label; for example, 5 gives "5 相关产品".
        assertEquals(d.get("relatedCount").getAsInt() + " 相关产品", text(detail, R.id.relevantTV));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.authenticationTV).getVisibility());
        // p1 starts out not favourited for this user.
        assertFalse(detail.findViewById(R.id.faveTV).isSelected());

        ViewPager pager = detail.findViewById(R.id.autoViewPager);
        CirclePageIndicator indicator = detail.findViewById(R.id.indicatorView);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Opens on picture 1 with dot 1 lit; swiping right from it shows the last picture.
        int pictures = d.get("pics").getAsString().split(",").length;
        assertEquals(0, pager.getCurrentItem() % pictures);
        // The indicator keeps its page in a private field, which is read by reflection.
        assertEquals(0, (int) ReflectionHelpers.getField(indicator, "currentPage"));
        // A drag starting 10 px in at mid-height and moving right goes back one picture, which
        // from the first wraps to the last.
        AppRun.drag(pager, 10, pager.getHeight() / 2f, pager.getWidth() * 0.8f, 0);
        assertEquals(pictures - 1, pager.getCurrentItem() % pictures);
        assertEquals(pictures - 1, (int) ReflectionHelpers.getField(indicator, "currentPage"));
        ViewPager single = openLoaded("p4").findViewById(R.id.autoViewPager);
        // p4's pager must show a child whose image has loaded.
        AppRun.idleUntil(() -> single.getChildCount() > 0
                && ((ImageView) single.getChildAt(0).findViewById(R.id.imageview)).getDrawable() != null);
        int page = pager.getCurrentItem();
        // 2.1 s is enough for at least one automatic page change.
        AppRun.idleFor(2100);
        assertNotEquals("pages on by itself", page, pager.getCurrentItem());
        // Setting the indicator's item moves the pager with it.
        indicator.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());

        TextView scope = detail.findViewById(R.id.alterationTV);
        assertEquals(d.get("biangengqingkuang").getAsString(), scope.getText().toString());
        // The long text collapses to three lines after layout; taps then switch between 999 lines
        // and 3.
        AppRun.idleUntil(() -> scope.getMaxLines() == 3);
        scope.performClick();
        assertEquals(999, scope.getMaxLines());
        scope.performClick();
        assertEquals(3, scope.getMaxLines());
    }

    @Test
    public void callDialogAgentPolicyManufacturerCardAndRelatedSearch() throws Exception {
        JsonObject d = detail("p1");
        ProductDetail3Activity detail = openLoaded("p1");
        detail.findViewById(R.id.agentWantedTV).performClick();
        // The agent dialog shows the product's dailizhengce text.
        assertEquals(d.get("dailizhengce").getAsString(), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentTV));

        ArrayList<View> call = new ArrayList<>();
        // The call button has no id used here, so it is found by its label.
        detail.getWindow().getDecorView().findViewsWithText(call, "电话咨询", View.FIND_VIEWS_WITH_TEXT);
        call.get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] agent = d.get("dailirenCoTel").getAsString().split(",");
        String[] registrant = d.get("zhucerenCoTel").getAsString().split(",");
        RecyclerView numbers = dialog.findViewById(R.id.recyclerView);
        // One row per agent number and per registrant number, agents first. For example, 2 agent
        // numbers and 1 registrant number give 3 rows, the last being the registrant's last
        // number.
        assertEquals(agent.length + registrant.length, numbers.getAdapter().getItemCount());
        assertEquals("号码来源于厂商,已核实", text(dialog.getWindow().getDecorView(), R.id.title));
        View last = Search3ActivityTest.row(numbers, agent.length + registrant.length - 1).findViewById(R.id.textView);
        // Registrant rows carry a label before the number.
        assertEquals("注册人 " + registrant[registrant.length - 1], ((TextView) last).getText().toString());
        // Tapping row 0 dials the first agent number through ACTION_DIAL and dismisses the dialog.
        Search3ActivityTest.row(numbers, 0).findViewById(R.id.textView).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + agent[0], dial.getDataString());
        assertFalse(dialog.isShowing());

        detail.findViewById(R.id.manufacturerCardView).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ManufacturerHomeActivity.class.getName(), home.getComponent().getClassName());
        // The manufacturer card passes the registrant company's id as manufacturerID.
        assertEquals(d.get("zhucerenCoId").getAsString(), home.getStringExtra("manufacturerID"));

        // The count shown is the number of products the related search lists: p3's name is also in p23's.
        Search3Activity search = relatedSearch(detail);
        assertEquals(d.get("chanpinmingcheng").getAsString(), text(search, R.id.searchET));
        // The count on the detail screen must equal the number of product rows the related search
        // lists.
        assertEquals(productRows(search) + " 相关产品", text(detail, R.id.relevantTV));
        ProductDetail3Activity p3 = openLoaded("p3");
        // For p3 the seed gives exactly two related products.
        assertEquals("2 相关产品", text(p3, R.id.relevantTV));
        assertEquals(2, productRows(relatedSearch(p3)));
    }

    /** Taps "related products" and returns the search screen it opens, once its list has loaded. */
    private Search3Activity relatedSearch(ProductDetail3Activity detail) {
        detail.findViewById(R.id.relevantTV).performClick();
        Search3Activity search = AppRun.startNext(app, Search3Activity.class).get();
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        // LOADING_END means the search list has loaded all of its results.
        AppRun.idleUntil(() -> Search3ActivityTest.list(rv).getLoadState() == LoadMoreWrapper.LOADING_END);
        return search;
    }

    /** The product rows (view type 1) at the top of the search list. */
    private static int productRows(Search3Activity search) {
        LoadMoreWrapper list = Search3ActivityTest.list(search.findViewById(R.id.recyclerView));
        int rows = 0;
        // Counts leading items of view type 1 and stops at the first item of any other type, such
        // as the footer.
        while (list.getItemViewType(rows) == 1) {
            rows++;
        }
        return rows;
    }

    @Test
    public void withoutPicturesOrNumbersThePagerHidesAndCallToasts() throws Exception {
        // p18 has no pictures and no numbers, so the pager, indicator, agent card and
        // authentication label are hidden.
        ProductDetail3Activity detail = openLoaded("p18");
        assertEquals(View.GONE, detail.findViewById(R.id.autoLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.indicatorView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.agencyCardView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.authenticationTV).getVisibility());
        ArrayList<View> call = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(call, "电话咨询", View.FIND_VIEWS_WITH_TEXT);
        call.get(0).performClick();
        // With no numbers, the call button gives a toast instead of a dialog.
        assertEquals("号码没有查询到!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteFollowsTheServerAndRollsBackWhenRefused() throws Exception {
        TextView fave = openLoaded("p1").findViewById(R.id.faveTV);
        // The selected state flips at once, before the server replies.
        fave.performClick();
        assertTrue(fave.isSelected());
        // Polls the server until the new favourite is listed.
        AppRun.idleUntil(() -> favourites() == 1);
        // The product detail now reports favorIs 1.
        assertEquals(1, detail("p1").get("favorIs").getAsInt());
        fave.performClick();
        assertFalse(fave.isSelected());
        AppRun.idleUntil(() -> favourites() == 0);

        // p999 is not known to the server, so opening it shows the error toast.
        TextView unknown = open("p999").findViewById(R.id.faveTV);
        AppRun.idleUntil(() -> "产品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so the later check sees a new one and not this one.
        ShadowToast.reset();
        unknown.performClick();
        assertTrue(unknown.isSelected());
        // The immediate selection is undone once the server refuses.
        AppRun.idleUntil(() -> !unknown.isSelected());
        assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());

        // p2 is favourited on the server beforehand, so it opens already selected.
        AppRun.call(server, "client/productfavor?productId=p2&token=" + token);
        TextView favoured = openLoaded("p2").findViewById(R.id.faveTV);
        assertTrue(favoured.isSelected());
        ((MyApplication) app).setToken("expired");
        favoured.performClick();
        assertFalse(favoured.isSelected());
        AppRun.idleUntil(favoured::isSelected);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The server still holds the p2 favourite.
        assertEquals(1, favourites());
    }
}
