/*
 * Picasso transformation that draws each image into a fixed-size bitmap with rounded top corners,
 * sized from the display through DisplayUtil. A rounded rect is painted first as a mask, then the
 * image is drawn over it with SRC_ATOP.
 */
package obdano.com.instrumentsearch.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.squareup.picasso.Transformation;

import obdano.com.instrumentsearch.util.DisplayUtil;

public class RoundTransform implements Transformation {
    private Context mContext;

    public RoundTransform(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Half of the display width left after removing 40. For example, a width of 1080 with 40
        // converted to 120 gives (1080 - 120) / 2 = 480.
        int canvasWidth = (DisplayUtil.getDisplayWidth(mContext) - DisplayUtil.dpToPx(mContext, 40)) / 2;

        int canvasHeight = DisplayUtil.dpToPx(mContext, 152);


        int roundRadius = DisplayUtil.dpToPx(mContext, 15);
        Bitmap output = Bitmap.createBitmap(canvasWidth, canvasHeight,
                Bitmap.Config.ARGB_8888);
        Log.i("----------", "Width:::" + canvasWidth);
        Log.i("----------", "Height:::" + canvasHeight);
        Log.i("----------", "radius:::" + roundRadius);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Extend the rect below the canvas so only the top corners are rounded
        final RectF rect = new RectF(new Rect(0, 0, canvasWidth, roundRadius
                + canvasHeight));

        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);

        final Paint bitmapPaint = new Paint();
        // SRC_ATOP keeps the image only where the rounded rect already has pixels, which clips it
        // to that shape.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Smaller images are stretched on each axis separately to fill the canvas exactly, which
        // can change their aspect ratio. Larger ones are drawn unscaled from the top-left and
        // cropped.
        if (source.getWidth() < canvasWidth
                || source.getHeight() < canvasHeight) {
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) canvasWidth) / source.getWidth();
            float scaleHeight = (float) canvasHeight / source.getHeight();

            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaledBitmap = Bitmap.createBitmap(
                    source, 0, 0, source.getWidth(), source.getHeight(),
                    matrix, true);
            canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
            // Picasso requires the source to be recycled when the transform returns a different
            // bitmap.
            source.recycle();
        } else {
            canvas.drawBitmap(source, 0, 0, bitmapPaint);
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso includes this string in its cache key; it stays the same whatever the display
        // size.
        return "roundcorner";
    }

}
