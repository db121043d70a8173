/*
 * Drives InstrumentDetailActivity against a local server that each test starts fresh. Before each
 * test, a phone is logged in and its token is set on MyApplication. Helpers open the screen for a
 * commodity id and wait for it to bind, open the order popup, and read orders and sold counts
 * straight from the server. The tests cover the shown prices, sold percentages and sold-out
 * states, the picture pager and the HTML body. They also cover the order form's checks, success
 * and stock refusal, and sharing through the bottom sheet to each platform.
 */
package obdano.com.instrumentsearch.marketing;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.BottomDialogShareFragment;
import obdano.com.instrumentsearch.customView.LoadingDialog;
import obdano.com.instrumentsearch.marketing.adapter.InstrumentDetailAutoPagerAdapter;
import obdano.com.instrumentsearch.personal.ApplyForListActivity;
import obdano.com.instrumentsearch.stubserver.StandInServer;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstrumentDetailActivityTest {

    /**
     * This phone is used to log in and is also saved as the phone the order form fills in, as the
     * phoneET assertion checks.
     */
    private static final String PHONE = "13800000021";

    private StandInServer server;
    private Application app;
    private String token;

    /**
     * Order matters: the token must be on MyApplication before any activity is built. The phone is
     * written with commit, so it is stored at once, before any popup reads it.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        token = AppRun.login(server, PHONE);
        ((MyApplication) app).setToken(token);
        SharedPreferencesUtil.getDefaultSharedEditor(app).putString("phone", PHONE).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes the commodity id as the deviceId extra and returns only once nameTV shows text, that
     * is, once the detail response has been bound. Later assertions rely on this.
     */
    private InstrumentDetailActivity open(String id) {
        Intent intent = new Intent(app, InstrumentDetailActivity.class).putExtra("deviceId", id);
        InstrumentDetailActivity detail = Robolectric.buildActivity(InstrumentDetailActivity.class, intent).setup().get();
        AppRun.idleUntil(() -> text(detail.findViewById(android.R.id.content), R.id.nameTV).length() > 0);
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the commodity straight from the server, so sold counts are checked apart from what the
     * screen shows.
     */
    private JsonObject instrument(String id) throws Exception {
        return AppRun.call(server, "client/commodityInfo?token=" + token + "&commodityId=" + id).getAsJsonObject("data");
    }

    /**
     * Counts the items on the first page of this user's orders (page size 10); a test here places
     * at most one order.
     */
    private int orderCount() throws Exception {
        return AppRun.call(server, "client/myCommodityOrderList?token=" + token + "&pn=1&ps=10")
                .getAsJsonObject("data").getAsJsonArray("items").size();
    }

    /**
     * Clicking the apply button opens the order form as a PopupWindow, which the shadow
     * application records as its latest popup.
     */
    private View openPopup(InstrumentDetailActivity detail) {
        detail.findViewById(R.id.nowApplyForTV).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void fill(View popup, String name, String phone) {
        ((EditText) popup.findViewById(R.id.nameET)).setText(name);
        ((EditText) popup.findViewById(R.id.phoneET)).setText(phone);
    }

    @Test
    public void detailShowsPricesSalesPicturesAndContent() {
        InstrumentDetailActivity detail = open("m2");
        View root = detail.findViewById(android.R.id.content);
        assertEquals("红外额温枪 HK-T3", text(root, R.id.nameTV));
        assertEquals("89", text(root, R.id.priceNowTV));
        assertEquals("129", text(root, R.id.priceOldTV));
        assertEquals("平台补贴 ¥ 10", text(root, R.id.subsidyTV));
        assertEquals("152件已售", text(root, R.id.salePercent1TV));
        assertEquals("43", text(root, R.id.salePercent2TV));
        assertTrue(detail.findViewById(R.id.nowApplyForTV).isEnabled());

        // Pictures arrive asynchronously, so the test waits for 1/2 before moving the pager, which
        // ensures both pictures are in place.
        AppRun.idleUntil(() -> "1/2".equals(text(root, R.id.indicatorView)));
        ((ViewPager) detail.findViewById(R.id.autoViewPager)).setCurrentItem(3, false);
        assertEquals("2/2", text(root, R.id.indicatorView));

        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webView));
        AppRun.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        // The HTML is loaded with the server's base URL, so relative links inside it resolve
        // against that server.
        assertEquals(server.baseUrl(), web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h3>红外额温枪 HK-T3</h3><p>【产品介绍】"));
    }

    /** Stock is what is left: sold percentage = sold * 100 / (stock + sold), truncated; sold out at stock 0; original price 0 is hidden. */
    @Test
    public void pagerPagesMadeBeforeThePicturesArriveAreDestroyedQuietly() {
        // Uses the adapter outside any activity to create pages both before and after
        // addImgUrlList is called.
        InstrumentDetailAutoPagerAdapter pager = new InstrumentDetailAutoPagerAdapter(app);
        ViewGroup container = new FrameLayout(app);
        // Page 0 is made and destroyed while no picture list has been set.
        pager.destroyItem(container, 0, pager.instantiateItem(container, 0));
        Object early = pager.instantiateItem(container, 1);
        pager.addImgUrlList(Arrays.asList("a.png", "b.png"));
        // Page 1 was made before the pictures came and is destroyed after they came; it must still
        // be removed from the container.
        pager.destroyItem(container, 1, early);
        pager.destroyItem(container, 3, pager.instantiateItem(container, 3));
        // Every page made above has been destroyed, so no child may remain.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void soldOutAndNoOriginalPriceStates() {
        // m3 has stock 0, so 500 * 100 / (0 + 500) = 100. The apply button shows the sold-out text
        // and is disabled.
        View soldOut = open("m3").findViewById(android.R.id.content);
        assertEquals("500件已售", text(soldOut, R.id.salePercent1TV));
        assertEquals("100", text(soldOut, R.id.salePercent2TV));
        assertEquals("已售磬", text(soldOut, R.id.nowApplyForTV));
        assertFalse(soldOut.findViewById(R.id.nowApplyForTV).isEnabled());
        assertEquals("25.5", text(soldOut, R.id.priceNowTV));
        assertEquals("39.9", text(soldOut, R.id.priceOldTV));

        // m11 has no original price, so both the old price and its hint label are gone.
        View noOriginal = open("m11").findViewById(android.R.id.content);
        assertEquals(View.GONE, noOriginal.findViewById(R.id.priceOldTV).getVisibility());
        assertEquals(View.GONE, noOriginal.findViewById(R.id.hint2TV).getVisibility());
        assertEquals("平台补贴 ¥ 50", text(noOriginal, R.id.subsidyTV));
        assertEquals("14", text(noOriginal, R.id.salePercent2TV));
        // m7 has 1 sold and 2 left, so 1 * 100 / 3 = 33.33, truncated to 33.
        assertEquals("33", text(open("m7").findViewById(android.R.id.content), R.id.salePercent2TV));
        // m9 has as many left as sold, so s * 100 / 2s = 50. Because its stock is above 0,
        // ordering stays enabled.
        View asManyLeftAsSold = open("m9").findViewById(android.R.id.content);
        assertEquals("50", text(asManyLeftAsSold, R.id.salePercent2TV));
        assertTrue(asManyLeftAsSold.findViewById(R.id.nowApplyForTV).isEnabled());
    }

    @Test
    public void orderPopupValidatesPlacesOrderAndOpensMyOrders() throws Exception {
        InstrumentDetailActivity detail = open("m1");
        View popup = openPopup(detail);
        assertEquals("家用电子血压计 HK-B10 档期", text(popup, R.id.titleTV));
        assertEquals("家用电子血压计 HK-B10 档期，平台精选，限量供应。", text(popup, R.id.instrumentIntroTV));
        assertEquals("199", text(popup, R.id.priceNowTV));
        assertEquals("299", text(popup, R.id.priceOldTV));
        ImageView cover = popup.findViewById(R.id.imageView);
        // The cover loads asynchronously; the test waits until a 120 px wide bitmap is set on it.
        AppRun.idleUntil(() -> {
            Drawable d = cover.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
        });
        assertEquals(PHONE, text(popup, R.id.phoneET));

        // The count starts at 1, and minus does not take it below 1. Three adds then take it to 4
        // and one minus brings it back to 3, the count the order carries below.
        popup.findViewById(R.id.minusButtonIV).performClick();
        assertEquals("1", text(popup, R.id.subtotalTV));
        popup.findViewById(R.id.addButtonIV).performClick();
        popup.findViewById(R.id.addButtonIV).performClick();
        popup.findViewById(R.id.addButtonIV).performClick();
        popup.findViewById(R.id.minusButtonIV).performClick();
        assertEquals("3", text(popup, R.id.subtotalTV));

        // A name of only spaces is refused like an empty one, and an empty phone is refused too.
        // Each shows its own toast and sends nothing, which the zero order count confirms.
        fill(popup, "  ", PHONE);
        popup.findViewById(R.id.confirmTV).performClick();
        assertEquals("请填写姓名!", ShadowToast.getTextOfLatestToast());
        fill(popup, "张三", "");
        popup.findViewById(R.id.confirmTV).performClick();
        assertEquals("请填写联系电话!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orderCount());

        fill(popup, "张三", PHONE);
        popup.findViewById(R.id.confirmTV).performClick();
        // A LoadingDialog shows while the order request runs, so the test waits for a later dialog
        // of another type, the success dialog.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // A successful order also closes the form popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        JsonObject order = AppRun.call(server, "client/myCommodityOrderList?token=" + token + "&pn=1&ps=10")
                .getAsJsonObject("data").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("m1", order.get("commodityId").getAsString());
        assertEquals(3, order.get("cargoCount").getAsInt());
        assertEquals("张三", order.get("ordererName").getAsString());
        // m1's sold count was 36 before, and the order of 3 makes it 39.
        assertEquals(39, instrument("m1").get("soldCount").getAsInt());

        // The success dialog's record link opens the order list and finishes the detail screen.
        success.findViewById(R.id.showRecordTV).performClick();
        assertEquals(ApplyForListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void orderOverTheStockShowsRefusalAndPlacesNothing() throws Exception {
        // m7 has 2 left; two adds take the count from 1 to 3, which is over the stock.
        View popup = openPopup(open("m7"));
        popup.findViewById(R.id.addButtonIV).performClick();
        popup.findViewById(R.id.addButtonIV).performClick();
        fill(popup, "李四", PHONE);
        popup.findViewById(R.id.confirmTV).performClick();
        // The refusal arrives as a toast after the request, so the test waits for any toast before
        // reading its text.
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("库存不足，仅剩2件", ShadowToast.getTextOfLatestToast());
        assertTrue("the form stays open", shadowOf(app).getLatestPopupWindow().isShowing());
        // The latest dialog is still the loading one, so no success dialog followed the refusal.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(0, orderCount());
        // The refused order leaves m7's sold count at 1 on the server.
        assertEquals(1, instrument("m7").get("soldCount").getAsInt());
    }

    @Test
    public void shareSheetSharesTheArticleToEachPlatform() throws Exception {
        InstrumentDetailActivity detail = open("m1");
        // The share button is found by its visible text anywhere under the decor view.
        View shareButton = findByText(detail.getWindow().getDecorView(), "分享");
        String url = server.baseUrl() + "zaylt/user/articleDetail.html?id=1&type=1";
        // buttons[i] and platforms[i] pair each sheet button with the platform name its share must
        // report.
        int[] buttons = {R.id.share_qq, R.id.share_qq_room, R.id.share_wechat_friend, R.id.share_wechat_room, R.id.share_sina};
        String[] platforms = {QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME};
        for (int i = 0; i < buttons.length; i++) {
            // Each platform needs a fresh sheet, because clicking a platform dismisses the sheet
            // and removes its fragment tagged dialog, as the wait below checks.
            shareButton.performClick();
            AppRun.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
            BottomDialogShareFragment sheet = (BottomDialogShareFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
            Dialog dialog = sheet.getDialog();
            assertTrue(dialog.isShowing());
            List<Object[]> shared = new ArrayList<>();
            // The listener is set while the sheet shows and before the click. An error or cancel
            // throws, so any failed share fails the test.
            sheet.setPlatformActionListener(new PlatformActionListener() {
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    shared.add(new Object[]{platform.getName(), res});
                }

                public void onError(Platform platform, int action, Throwable t) {
                    throw new AssertionError(t);
                }

                public void onCancel(Platform platform, int action) {
                    throw new AssertionError("cancelled");
                }
            });
            dialog.findViewById(buttons[i]).performClick();
            AppRun.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") == null);
            assertFalse(dialog.isShowing());
            // Each click must produce exactly one completion, from the expected platform, carrying
            // the article's title, text and URL as siteUrl.
            assertEquals(1, shared.size());
            assertEquals(platforms[i], shared.get(0)[0]);
            @SuppressWarnings("unchecked")
            HashMap<String, Object> res = (HashMap<String, Object>) shared.get(0)[1];
            assertEquals("rewrewrew", res.get("title"));
            assertEquals("tredsrfserewr", res.get("text"));
            assertEquals(url, res.get("siteUrl"));
        }
        // A sheet made without a picture shares to Moments and Sina all the same.
        HashMap<String, String> noPicture = new HashMap<>();
        noPicture.put("thirdShareUrl", url);
        List<String> shared = new ArrayList<>();
        for (int button : new int[]{R.id.share_wechat_room, R.id.share_sina}) {
            // This sheet is built from a map holding only thirdShareUrl and shown under another
            // tag. Both of these platforms must still complete.
            BottomDialogShareFragment sheet = BottomDialogShareFragment.Companion.newInstance(noPicture);
            sheet.show(detail.getSupportFragmentManager(), "bare");
            AppRun.idleUntil(() -> sheet.getDialog() != null);
            // Only completions are recorded here and errors are ignored, so the list comparison
            // after the loop is what fails if a share does not complete.
            sheet.setPlatformActionListener(new PlatformActionListener() {
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    shared.add(platform.getName());
                }

                public void onError(Platform platform, int action, Throwable t) {
                }

                public void onCancel(Platform platform, int action) {
                }
            });
            sheet.getDialog().findViewById(button).performClick();
        }
        assertEquals(Arrays.asList(WechatMoments.NAME, SinaWeibo.NAME), shared);
        // The shared URL must also serve the article page. The \\A delimiter makes Scanner return
        // the whole stream as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("平台器械档期预订说明"));
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string. It returns null when no view matches.
     */
    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
