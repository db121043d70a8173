/*
 * Moves a child of a CoordinatorLayout along with a RecyclerView sibling. Each change of that
 * dependency shifts the child sideways by the RecyclerView's scrollX, and each vertical nested
 * pre-scroll shifts it up or down by that scroll's dy.
 */
package obdano.com.instrumentsearch.main.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 跟随RecyclerView滚动偏移的悬浮控件Behavior
 */
public class FloatBehavior extends CoordinatorLayout.Behavior<View> {
	public FloatBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatBehavior() {
		super();
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child,
								   View dependency) {
		return dependency instanceof RecyclerView;
	}
	
	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
										  View dependency) {
		// The offset is added to the child's current position rather than set, so repeated calls
		// add up.
		ViewCompat.offsetLeftAndRight(child, dependency.getScrollX());
		return super.onDependentViewChanged(parent, child, dependency);
	}
	
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
			View child, View target, int dx, int dy, int[] consumed) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy,
				consumed);
		// Moves the view by the distance of this pre-scroll, dy; a RecyclerView keeps its own
		// scrollY at 0, so that could not be used.
		child.offsetTopAndBottom(dy);
	}
	
	/**
	 * 只响应垂直方向的嵌套滚动
	 */
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
View child, View directTargetChild,
									   View target, int nestedScrollAxes) {
		// This is exact equality, not a bit test, so a scroll reporting both axes is declined and
		// no pre-scroll from it reaches this behavior.
		return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
	}
}
