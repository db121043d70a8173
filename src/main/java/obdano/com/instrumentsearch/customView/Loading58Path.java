package obdano.com.instrumentsearch.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small shape drawn inside LoadingDialog: a circle, a square or a triangle. LoadingDialog moves and
 * rotates the whole view, calls nextPath at the top of each rise and start at the beginning of each
 * cycle.
 */
public class Loading58Path extends View {

    private static final int CIRCLE = 0;
    private static final int SQUARE = 1;
    private static final int TRIANGLE = 2;
    private static final int PATH_COUNT = 3;

    /**
     * One fill color per shape, in the order circle, square, triangle.
     */
    private static final int[] COLORS = {
            Color.parseColor("#FF6A4C"),
            Color.parseColor("#FFB400"),
            Color.parseColor("#3EA0F2")
    };

    /**
     * Size used when the layout gives wrap_content, in dp.
     */
    private static final int DEFAULT_SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int pathIndex = CIRCLE;

    public Loading58Path(Context context) {
        this(context, null);
    }

    public Loading58Path(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Goes back to the first shape.
     */
    public void start() {
        pathIndex = CIRCLE;
        invalidate();
    }

    /**
     * Switches to the next shape, wrapping from the triangle back to the circle.
     */
    public void nextPath() {
        pathIndex = (pathIndex + 1) % PATH_COUNT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The shape is drawn in the largest centred square, so rotation turns it about its middle.
        float side = Math.min(width, height);
        if (side <= 0) return;
        float l = left + (width - side) / 2;
        float t = top + (height - side) / 2;

        path.reset();
        switch (pathIndex) {
            case CIRCLE:
                path.addCircle(l + side / 2, t + side / 2, side / 2, Path.Direction.CW);
                break;
            case SQUARE:
                // A bit smaller than the box so the square looks about as large as the circle.
                float inset = side * 0.1f;
                path.addRect(l + inset, t + inset, l + side - inset, t + side - inset, Path.Direction.CW);
                break;
            default:
                path.moveTo(l + side / 2, t);
                path.lineTo(l + side, t + side);
                path.lineTo(l, t + side);
                path.close();
                break;
        }
        paint.setColor(COLORS[pathIndex]);
        canvas.drawPath(path, paint);
    }
}
