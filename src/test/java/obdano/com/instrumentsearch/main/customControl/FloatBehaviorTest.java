/*
 * Checks that CoordinatorLayout creates a FloatBehavior from a layout_behavior attribute, and that
 * the behaviour moves its view with the RecyclerView beside it. A CoordinatorLayout subclass adds
 * up the touch-type vertical distances it is offered as nested pre-scrolls. After each drag, the
 * test compares the floating view's top with that sum. A last direct call to
 * onDependentViewChanged checks that the view also follows a dependency's horizontal scrollX.
 */
package obdano.com.instrumentsearch.main.customControl;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.*;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBehaviorTest {

    @Test
    public void behaviourFromXmlFollowsTheVerticalScrollOfTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous subclass add to it. It holds the running sum of
        // touch dy, which grows on the upward drag and shrinks on the return drag.
        int[] passedOn = new int[1];
        CoordinatorLayout coordinator = new CoordinatorLayout(activity) {
            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
                // Only touch scrolls are summed, so a non-touch nested pre-scroll sent after the
                // finger lifts never enters the expected offset.
                if (type == ViewCompat.TYPE_TOUCH) passedOn[0] += dy;
                super.onNestedPreScroll(target, dx, dy, consumed, type);
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Thirty rows of 50 px give the list 1500 px of content to scroll through.
                return 30;
            }
        });
        coordinator.addView(list, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Building the params from attributes makes CoordinatorLayout create the behaviour from
        // its class name, the same path a layout XML takes.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "40dp")
                .addAttribute(android.R.attr.layout_height, "40dp")
                .addAttribute(R.attr.layout_behavior, FloatBehavior.class.getName())
                .build();
        View floating = new View(activity);
        coordinator.addView(floating, coordinator.generateLayoutParams(attrs));
        activity.setContentView(coordinator);
        // Running the main looper lets the layout pass place both children before their positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) floating.getLayoutParams()).getBehavior();
        assertTrue(behavior instanceof FloatBehavior);
        FloatBehavior floatBehavior = (FloatBehavior) behavior;
        // The behaviour must react to the list but not to any other plain view.
        assertTrue(floatBehavior.layoutDependsOn(coordinator, floating, list));
        assertFalse(floatBehavior.layoutDependsOn(coordinator, floating, new View(activity)));

        // the coordinator hands the behaviour vertical nested scrolls only
        assertFalse(coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_HORIZONTAL));
        // A finger drag up the list and back moves the view by the distances the list passed on,
        // while the list's own scrollY stays 0.
        int top = floating.getTop();
        float x = coordinator.getWidth() / 2f;
        AppRun.drag(coordinator, x, 400, 0, -300);
        assertTrue(passedOn[0] > 200);
        assertEquals(0, list.getScrollY());
        // The top moves by exactly the summed distance, so the behaviour passes each touch
        // pre-scroll through one to one.
        assertEquals(top + passedOn[0], floating.getTop());
        AppRun.drag(coordinator, x, 100, 0, 150);
        // The second drag goes the other way and lowers the sum below 200, and the top follows it
        // back.
        assertTrue(passedOn[0] < 200);
        assertEquals(top + passedOn[0], floating.getTop());

        View scrolled = new View(activity);
        // A dependency scrolled 25 px on x should shift the floating view's left edge by the same
        // 25 px.
        scrolled.scrollTo(25, 0);
        int left = floating.getLeft();
        floatBehavior.onDependentViewChanged(coordinator, floating, scrolled);
        assertEquals(left + 25, floating.getLeft());
    }
}
