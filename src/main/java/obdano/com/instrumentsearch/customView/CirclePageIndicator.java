/*
 * Draws the dots and keeps them in step with a ViewPager. setViewPager registers this view as the
 * pager's page change listener, so onPageSelected can move the highlighted dot. All three pager
 * callbacks are passed on to the optional listener from setOnPageChangeListener. currentPage
 * always holds a position reduced to 0..count-1. onMeasure and onDraw use the same row-width
 * formula, so the drawn row fits the measured size.
 */
package obdano.com.instrumentsearch.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per real page of the bound ViewPager, with the current page's dot highlighted.
 * For looping adapters that report a large count, the pager position is taken modulo the real
 * page count given to setViewPager.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Dot radius and spacing in dp; the constructor converts them to pixels once, using the screen
     * density.
     */
    private static final float RADIUS_DP = 3.5f;
    private static final float GAP_DP = 8f;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int count;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        gap = GAP_DP * density;
        pagePaint.setStyle(Paint.Style.FILL);
        // Semi-transparent white for the other dots; the current dot is drawn in opaque white.
        pagePaint.setColor(0x88FFFFFF);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(Color.WHITE);
    }

    /**
     * Binds to view with one dot per page of its current adapter.
     */
    @Override
    public void setViewPager(ViewPager view) {
        PagerAdapter adapter = view.getAdapter();
        setViewPager(view, adapter == null ? 0 : adapter.getCount());
    }

    /**
     * Binds to view with count dots; count is the number of real pages, not the adapter count.
     */
    @Override
    public void setViewPager(ViewPager view, int count) {
        // Detaches from the previous pager so it stops moving this indicator's dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        this.count = count;
        view.addOnPageChangeListener(this);
        // Runs after count is set, because realPosition divides by count.
        currentPage = realPosition(view.getCurrentItem());
        requestLayout();
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // Keeps the count last given to setViewPager and only re-measures and redraws.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Updated here as well, so the dot moves even when no pager is bound.
        currentPage = realPosition(item);
        invalidate();
    }

    /**
     * Listener that gets the bound pager's callbacks passed on by this indicator.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With 4 real pages and a looping position of 1001, 1001 % 4 = 1 lights the second dot.
        currentPage = realPosition(position);
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int realPosition(int position) {
        // A count of zero returns 0 instead of dividing by zero.
        return count > 0 ? position % count : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots at density 2, the radius is 7 px and the gap 16 px, so the row is 3·14 +
        // 2·16 = 74 px wide.
        int dotsWidth = count > 0 ? (int) Math.ceil(count * 2 * radius + (count - 1) * gap) : 0;
        int width = dotsWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) return;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dotsWidth = count * 2 * radius + (count - 1) * gap;
        // The row of dots is centred in the content area.
        float cx = getPaddingLeft() + (contentWidth - dotsWidth) / 2 + radius;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPaint : pagePaint);
            // Moves the centre right by one diameter plus one gap for the next dot.
            cx += 2 * radius + gap;
        }
    }
}
