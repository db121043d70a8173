package obdano.com.instrumentsearch.main.customControl;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.*;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import obdano.com.instrumentsearch.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBehaviorTest {

    @Test
    public void behaviourFromXmlFollowsTheVerticalScrollOfTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        coordinator.addView(list, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "40dp")
                .addAttribute(android.R.attr.layout_height, "40dp")
                .addAttribute(R.attr.layout_behavior, FloatBehavior.class.getName())
                .build();
        View floating = new View(activity);
        coordinator.addView(floating, coordinator.generateLayoutParams(attrs));
        activity.setContentView(coordinator);
        shadowOf(Looper.getMainLooper()).idle();

        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) floating.getLayoutParams()).getBehavior();
        assertTrue(behavior instanceof FloatBehavior);
        FloatBehavior floatBehavior = (FloatBehavior) behavior;
        assertTrue(floatBehavior.layoutDependsOn(coordinator, floating, list));
        assertFalse(floatBehavior.layoutDependsOn(coordinator, floating, new View(activity)));

        // the coordinator hands the behaviour vertical nested scrolls only
        assertFalse(coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_HORIZONTAL));
        View scrolled = new View(activity);
        scrolled.scrollTo(0, 30);
        assertTrue(coordinator.onStartNestedScroll(scrolled, scrolled, ViewCompat.SCROLL_AXIS_VERTICAL));
        int top = floating.getTop();
        coordinator.onNestedPreScroll(scrolled, 0, 30, new int[2]);
        assertEquals(top + 30, floating.getTop());

        scrolled.scrollTo(25, 0);
        int left = floating.getLeft();
        floatBehavior.onDependentViewChanged(coordinator, floating, scrolled);
        assertEquals(left + 25, floating.getLeft());
    }
}
