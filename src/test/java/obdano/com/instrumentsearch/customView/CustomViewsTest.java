/*
 * Checks the customView views one at a time on a bare Activity built fresh before each test.
 * TitleView is built from attribute sets made in code, and NoScrollListView is measured beside a
 * plain ListView. LoadingDialog's shape cycle is followed through the shape's rotation while the
 * looper clock runs in small steps. LoadMoreWrapper's footer is checked by which of its three
 * layouts are visible. The private helpers move the main looper's clock forward, which lets the
 * dialog's animations and posted work run.
 */
package obdano.com.instrumentsearch.customView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowChoreographer;
import java.time.Duration;
import java.util.*;
import kotlin.Unit;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.main.adapter.SearchManufacturer3RecyclerAdapter;
import obdano.com.instrumentsearch.model.ResponseManufacturersModel;
import obdano.com.instrumentsearch.util.ReflectUtils;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * A plain Activity with no layout, used as the Context and as the activity that TitleView's
     * back view finishes.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the looper clock run in frame steps until the condition holds (at most 6 s). */
    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Exits as soon as the condition holds. The check after the loop turns a timeout into a
        // test failure instead of a silent return.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) idleFor(15);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void titleViewTakesTitleSubtitleAndBackFromItsXmlAttributes() {
        // showBack false and exampleColor #00FF00 are expected to hide the back view and give
        // Color.GREEN, which is 0xFF00FF00.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleString, "Settings")
                .addAttribute(R.attr.subTitleString, "Save")
                .addAttribute(R.attr.showBack, "false")
                .addAttribute(R.attr.exampleColor, "#00FF00")
                .build();
        TitleView title = new TitleView(activity, attrs);
        assertEquals("Settings", ((TextView) title.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Save", title.getSubTitleView().getText().toString());
        assertEquals(View.VISIBLE, title.getSubTitleView().getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.back).getVisibility());
        assertEquals(Color.GREEN, title.getExampleColor());
        List<String> clicks = new ArrayList<>();
        title.setInterface(() -> clicks.add("subtitle"));
        title.getSubTitleView().performClick();
        assertEquals(Arrays.asList("subtitle"), clicks);

        // An empty attribute set gives the defaults: no subtitle shown, a red example color and a
        // visible back view.
        TitleView plain = new TitleView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, plain.getSubTitleView().getVisibility());
        assertEquals(Color.RED, plain.getExampleColor());
        plain.setSubTitle("Edit");
        assertEquals(View.VISIBLE, plain.getSubTitleView().getVisibility());
        View back = plain.findViewById(R.id.back);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The back view finishes the Context the TitleView was built with, here the activity.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noScrollListViewIsAsTallAsAllItsRows() {
        // Each row is a fixed 50 px high, so with dividers set to 0 the five rows total 250 px.
        ArrayAdapter<String> fiveRows = new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d", "e")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(activity);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        };
        ListView plain = new ListView(activity);
        NoScrollListView full = new NoScrollListView(activity);
        for (ListView list : new ListView[]{plain, full}) {
            list.setDividerHeight(0);
            list.setAdapter(fiveRows);
            // AT_MOST 100 holds the plain ListView to 100 px. NoScrollListView's 250 px shows it
            // measures every row past that limit.
            list.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(100, AT_MOST));
        }
        assertEquals(100, plain.getMeasuredHeight());
        assertEquals(250, full.getMeasuredHeight());
    }

    /** The shape drawn: 0 circle, 1 square, 2 triangle. */
    private static Object shapeOf(Loading58Path view) {
        // Reads the private pathIndex field by its name, so renaming the field in Loading58Path
        // breaks this test at run time, not at compile time.
        return ReflectUtils.getFieldValue(view, "pathIndex");
    }

    @Test
    public void loadingDialogAnimatesItsShapeWhileShownAndStopsWhenDismissed() {
        // The dialog animates for as long as it is shown: frames must wait for the looper clock (else
        // Robolectric runs them back to back without end), and animations run at a device's normal speed.
        float scale = ValueAnimator.getDurationScale();
        ValueAnimator.setDurationScale(1f);
        ShadowChoreographer.setPaused(true);
        try {
            loadingDialogSteps(new LoadingDialog(activity));
        } finally {
            ShadowChoreographer.setPaused(false);
            // Both settings are static, so they are restored in finally to keep later tests in the
            // same JVM on the previous scale and an unpaused choreographer.
            ValueAnimator.setDurationScale(scale);
        }
    }

    private void loadingDialogSteps(LoadingDialog dialog) {
        dialog.show();
        // 20 ms of looper time lets the work posted by show run and the dialog lay out, so the
        // shape has a width.
        idleFor(20);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isPlay());
        assertFalse(shadowOf(dialog).isCancelable());
        Loading58Path shape = dialog.findViewById(R.id.loading58);
        assertTrue(shape.getWidth() > 0);
        // Shape 0, the circle, before any rise has finished.
        assertEquals(0, shapeOf(shape));

        idleUntil(() -> shape.getRotation() == 240f); // first rise done: now a square
        assertEquals(1, shapeOf(shape));
        idleUntil(() -> shape.getRotation() == 90f); // dropped and risen again: a triangle
        assertEquals(2, shapeOf(shape));

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isPlay());
        // The six rise and drop animator sets are read straight from the dialog's fields, so those
        // fields must stay reachable from this package.
        List<android.animation.Animator> steps = Arrays.asList(dialog.riseSet1, dialog.riseSet2, dialog.riseSet3,
                dialog.dropSet1, dialog.dropSet2, dialog.dropSet3);
        idleUntil(() -> steps.stream().noneMatch(android.animation.Animator::isRunning)); // the cycle runs out
        // Three more seconds of looper time make sure dismissing stopped the cycle, and that it
        // was not just a pause between steps.
        idleFor(3000);
        assertTrue(steps.stream().noneMatch(android.animation.Animator::isRunning)); // and none starts again

        dialog.show(); // shown again, each step still moves the shape on once
        idleUntil(() -> shape.getRotation() == 240f);
        assertEquals(1, shapeOf(shape));
        dialog.dismiss();
    }

    /**
     * Measures and lays out at 1080 by 3000 px so the rows get bound and the footer, at the last
     * adapter position, has a view holder.
     */
    private static View footer(RecyclerView rv) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
    }

    /**
     * Encodes the footer as three digits for loadingLayout, ll_end and emptyLayout, with 1 where
     * the view is VISIBLE. For example "100" means only the loading row shows.
     */
    private static String shown(View footer) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.loadingLayout, R.id.ll_end, R.id.emptyLayout}) {
            sb.append(footer.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return sb.toString();
    }

    @Test
    public void loadMoreWrapperFooterFollowsTheLoadStateAndShowsTheEmptyView() {
        List<ResponseManufacturersModel.DataBean.ItemsBean> makers = new ArrayList<>();
        // The test keeps makers, the list handed to the wrapped adapter, so adding to it and
        // notifying the wrapper changes what is shown.
        SearchManufacturer3RecyclerAdapter child = new SearchManufacturer3RecyclerAdapter(activity, makers, i -> Unit.INSTANCE);
        LoadMoreWrapper wrapper = new LoadMoreWrapper(child);
        RecyclerView rv = new RecyclerView(activity);
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(wrapper);
        // With no items and the initial state, the footer is the only row and shows none of its
        // three layouts.
        assertEquals("000", shown(footer(rv)));
        wrapper.setLoadState(LoadMoreWrapper.LOADING_END);
        View empty = footer(rv);
        // LOADING_END on an empty list shows the empty layout instead of the end row.
        assertEquals("001", shown(empty));
        assertEquals("没有查询到数据", ((TextView) empty.findViewById(R.id.emptyTV)).getText().toString());

        for (String name : new String[]{"HK", "BF"}) {
            ResponseManufacturersModel.DataBean.ItemsBean maker = new ResponseManufacturersModel.DataBean.ItemsBean();
            maker.name = name;
            makers.add(maker);
        }
        wrapper.notifyDataSetChanged();
        // With two makers, HK is at position 0, BF at 1 and the footer at 2, so the wrapped items
        // keep their positions ahead of the footer.
        wrapper.setLoadState(LoadMoreWrapper.LOADING);
        assertEquals("100", shown(footer(rv)));
        assertEquals("BF", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.companyNameTV)).getText().toString());
        wrapper.setLoadState(LoadMoreWrapper.LOADING_END);
        // The same LOADING_END state now shows ll_end, because the list is no longer empty.
        assertEquals("010", shown(footer(rv)));
        wrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        assertEquals("000", shown(footer(rv)));

        // This constructor sets the empty view's image and text. The test checks the text and that
        // a top compound drawable, index 1, is set.
        LoadMoreWrapper custom = new LoadMoreWrapper(
                new SearchManufacturer3RecyclerAdapter(activity, new ArrayList<>(), i -> Unit.INSTANCE),
                R.mipmap.zanwutupian, "none");
        RecyclerView other = new RecyclerView(activity);
        other.setItemAnimator(null);
        other.setLayoutManager(new LinearLayoutManager(activity));
        other.setAdapter(custom);
        custom.setLoadState(LoadMoreWrapper.LOADING_END);
        TextView emptyText = footer(other).findViewById(R.id.emptyTV);
        assertEquals("none", emptyText.getText().toString());
        assertNotNull(emptyText.getCompoundDrawables()[1]);
    }
}
