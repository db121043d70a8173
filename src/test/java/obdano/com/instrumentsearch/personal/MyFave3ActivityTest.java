/*
 * Builds up twelve favourites for one account, eleven through the favour API and one by tapping
 * the favourite button on a product's detail screen. It then opens the favourites list and checks
 * paging, row content and navigation. The list shows two favourites per row and loads ten per page
 * through a LoadMoreWrapper whose load state the test polls. favourCount reads the server's total
 * so the test can wait for the asynchronous favour to land.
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

import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.customView.LoadMoreWrapper;
import obdano.com.instrumentsearch.main.ProductDetail3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFave3ActivityTest {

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

    /**
     * Total favourites the server holds for the token, read from data.sum.totalItemCount of the
     * favourites call.
     */
    private int favourCount(String token) throws Exception {
        return AppRun.call(server, "client/favors?token=" + token).getAsJsonObject("data")
                .getAsJsonObject("sum").get("totalItemCount").getAsInt();
    }

    @Test
    public void favouriteFromDetailIsListedFirstListIsPagedAndARowOpensItsProduct() throws Exception {
        String token = AppRun.login(server, "13800000063");
        ((MyApplication) app).setToken(token);
        // i runs from 4 to 14, so eleven products, p4 to p14, are favoured before p3.
        for (int i = 4; i <= 14; i++) {
            AppRun.call(server, "client/productfavor?token=" + token + "&productId=p" + i);
        }
        // The twelfth favourite is made on the product's detail screen.
        ProductDetail3Activity detail = Robolectric.buildActivity(ProductDetail3Activity.class,
                new Intent(app, ProductDetail3Activity.class).putExtra("productId", "p3")).setup().get();
        TextView title = detail.findViewById(R.id.titleNameTV);
        // The favourite button is tapped only once the product has loaded, shown by a non-empty
        // title.
        AppRun.idleUntil(() -> title.getText().length() > 0);
        detail.findViewById(R.id.faveTV).performClick();
        AppRun.idleUntil(() -> {
            try {
                // Checked exceptions are wrapped in AssertionError because the polling lambda
                // cannot throw them.
                return favourCount(token) == 12;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        MyFave3Activity faves = Robolectric.buildActivity(MyFave3Activity.class, new Intent(app, MyFave3Activity.class)).setup().get();
        RecyclerView list = faves.findViewById(R.id.recyclerView);
        LoadMoreWrapper adapter = (LoadMoreWrapper) list.getAdapter();
        AppRun.idleUntil(() -> adapter.getLoadState() == LoadMoreWrapper.LOADING_COMPLETE);
        // Ten favourites at two per row make five rows, plus the load-more footer: 6 adapter
        // items.
        assertEquals("page 1: ten favourites in five rows, then the footer", 6, adapter.getItemCount());
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The last favourite made, p3, fills the left half of the first row, so the list puts the
        // latest first; the right half holds the next one.
        assertEquals(title.getText().toString(), ((TextView) row.findViewById(R.id.titleTV1)).getText().toString());
        assertEquals("医用分子筛制氧机", ((TextView) row.findViewById(R.id.titleTV2)).getText().toString());

        // Scrolling to the footer loads the second page; the two remaining favourites fit one row,
        // giving 7 items and the end state.
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        AppRun.idleUntil(() -> adapter.getLoadState() == LoadMoreWrapper.LOADING_END);
        assertEquals("page 2 adds the last two in one row", 7, adapter.getItemCount());

        list.scrollToPosition(0);
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // layout1 is the left half of the row, so the click opens p3's detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout1).performClick();
        Intent opened = shadowOf(faves).getNextStartedActivity();
        assertEquals(ProductDetail3Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p3", opened.getStringExtra("productId"));
    }
}
