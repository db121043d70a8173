/*
 * A ListView whose onMeasure ignores the parent's height limit, so it takes the full height of all
 * its rows and never needs to scroll itself. This suits placing it inside another scrolling
 * container. The three constructors only pass their arguments to ListView.
 */
package obdano.com.instrumentsearch.customView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }

    private void adjustParentView(Activity activity) {
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize,
                typedValue, true)) {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int ActionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, metrics);
        }

        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int frameTop = frame.top;

    }

    // Measure with an unbounded height so the list shows all its rows without scrolling
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec, whose
        // top two bits hold the mode. With AT_MOST, ListView then sums every row's height up to
        // that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
