/*
 * Checks that ApplyForListActivity lists only the logged-in user's orders, newest first, ten to a
 * page, behind a LoadMoreWrapper footer. It also checks that a row opens the ordered instrument's
 * detail. Orders are placed on a local server first: one by another user, then eleven single units
 * of m2, then two of m1. This user therefore has twelve orders.
 */
package obdano.com.instrumentsearch.personal;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.marketing.InstrumentDetailActivity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyForListActivityTest {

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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyOrdersNewestFirstPagedAndRowOpensDetail() throws Exception {
        String token = AppRun.login(server, "13800000031");
        // An order of m6 by a second user, which must not appear in this user's list.
        AppRun.call(server, "client/commodityOrder?token=" + AppRun.login(server, "13800000032")
                + "&commodityId=m6&ordererName=other&ordererTel=13800000032&count=1");
        // Eleven orders of m2 named buyer0 to buyer10, placed in that order.
        for (int i = 0; i < 11; i++) {
            AppRun.call(server, "client/commodityOrder?token=" + token + "&commodityId=m2&ordererName=buyer" + i
                    + "&ordererTel=13800000031&count=1");
        }
        // The name is URL-encoded because it travels as a query parameter. This is the last order
        // placed, so it is the newest.
        AppRun.call(server, "client/commodityOrder?token=" + token + "&commodityId=m1&ordererName=" + URLEncoder.encode("王五", "UTF-8") + "&ordererTel=13800000031&count=2");
        ((MyApplication) app).setToken(token);

        ApplyForListActivity list = Robolectric.buildActivity(ApplyForListActivity.class, new Intent(app, ApplyForListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        LoadMoreWrapper wrapper = (LoadMoreWrapper) rv.getAdapter();
        // 11 items are the first page of 10 orders plus the footer.
        AppRun.idleUntil(() -> wrapper.getItemCount() == 11);
        // Laying out at 800 px binds the top rows so their view holders can be read.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(800, EXACTLY));
        rv.layout(0, 0, 1080, 800);
        View newest = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("家用电子血压计 HK-B10 档期", text(newest, R.id.titleTV));
        assertEquals("王五", text(newest, R.id.applyForNameTV));
        assertEquals("2", text(newest, R.id.applyForNumberTV));
        // 398 = 2 × 199, the count times m1's price.
        assertEquals("398", text(newest, R.id.priceTV));
        assertEquals("buyer10", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.applyForNameTV));

        rv.scrollToPosition(10);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(800, EXACTLY));
        rv.layout(0, 0, 1080, 800);
        rv.smoothScrollBy(0, -1); // the scroll comes to rest at the end of the list
        // 13 items are all 12 orders plus the footer, which is in LOADING_END because no page
        // remains.
        AppRun.idleUntil(() -> wrapper.getItemCount() == 13 && wrapper.getLoadState() == LoadMoreWrapper.LOADING_END);
        // Laying out again at 60000 px binds position 11, the oldest order.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(60000, EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        View oldest = rv.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("buyer0", text(oldest, R.id.applyForNameTV));
        // buyer0 ordered 1 unit of m2, so the price is 1 × 89.
        assertEquals("89", text(oldest, R.id.priceTV));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(InstrumentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is the m1 order, so its id travels as the deviceId extra.
        assertEquals("m1", detail.getStringExtra("deviceId"));
    }
}
