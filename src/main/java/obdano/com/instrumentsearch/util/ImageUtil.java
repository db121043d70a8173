package obdano.com.instrumentsearch.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片工具类
 */

public class ImageUtil {
    /**
     * Counter appended to the timestamp in saveBitmap so two saves in the same millisecond still
     * get distinct file names.
     */
    private static final AtomicInteger mFileSequence = new AtomicInteger(0);

    /**
     * 图片取样<br>
     * <br>
     * <p>
     * 生成缩略图,根据width和height值缩放 BitmapFactory解析图片获取Bitmap
     *
     * @param uri    图片uri
     * @param cxt    上下文
     * @param width  指定宽
     * @param height 指定高
     * @return 返回一个缩略图
     * @throws IOException 异常
     */
    public static Bitmap getScaledBitmap(Uri uri, Context cxt, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions; no pixels are allocated and the returned
        // bitmap is null.
        options.inJustDecodeBounds = true;
        ContentResolver contentResolver = cxt.getContentResolver();
        // The stream is reopened for the second decode because the bounds pass has already
        // consumed this one.
        InputStream in = contentResolver.openInputStream(Uri.parse(uri.toString()));
        BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            in.close();
        }
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // Integer division: a 4000x3000 image requested at 1000x1000 gives scales 4 and 3; a width
        // or height of zero throws ArithmeticException.
        int widthScale = originalWidth / width;
        int heightScale = originalHeight / height;
        if (widthScale < 1) {
            widthScale = 1;
        }
        if (heightScale < 1) {
            heightScale = 1;
        }
        // The larger ratio is taken so both dimensions fit within the request.
        int inSampleSize = Math.max(widthScale, heightScale);
        options.inJustDecodeBounds = false;
        // The ratio is per side, so it is the sample size itself: a ratio of 4 decodes every
        // fourth pixel of each side.
        options.inSampleSize = inSampleSize;
        in = contentResolver.openInputStream(Uri.parse(uri.toString()));
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            in.close();
        }
        return bitmap;
    }

    /**
     * 根据流长度和指定字节数计算取样比例并解析图片
     *
     * @param context     上下文
     * @param uri         图片uri
     * @param maxByteSize 指定字节数
     * @return 解析出的位图，打开失败时为null
     */
    public static final Bitmap resolveScaledBitmap(Context context, Uri uri, int maxByteSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Stays null when the stream cannot be opened, which is what the method returns in that
        // case.
        Bitmap bitmap = null;

        InputStream stream = null;
        long streamLength = 0;

        try {
            stream = context.getContentResolver().openInputStream(uri);
            // available() is used as the byte length; it is an estimate from the provider and can
            // be smaller than the real content.
            streamLength = stream.available();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (stream != null) {
            // 压缩比例
            if (streamLength > maxByteSize) {
                // Pixel count falls with the square of the sample size, so the byte ratio is
                // square-rooted: 10 MB against a 1 MB limit gives round(sqrt(10)+0.5) = 4.
                options.inSampleSize = (int) Math.round(Math.sqrt(Math.round(streamLength / (float) maxByteSize)) + 0.5);
            } else {
                options.inSampleSize = 1;
            }

            bitmap = BitmapFactory.decodeStream(stream, null, options);

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public final static Uri saveBitmap(Bitmap b, Context context) throws IOException {
        File cacheDir = new File(FileUtil.getCacheFilePath("imageCache", context));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The image file has no extension even though JPEG bytes are written to it.
        File imageFile = new File(cacheDir, System.currentTimeMillis() + "_" + mFileSequence.getAndIncrement());
        Uri uri = Uri.fromFile(imageFile);
        ContentResolver contentResolver = context.getContentResolver();

        OutputStream outputStream = contentResolver.openOutputStream(uri, "w");
        // Quality 100 keeps the largest JPEG; any alpha in the bitmap is lost in JPEG.
        b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();

        return uri;
    }

    /**
     * 修改icon颜色
     *
     * @param view
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    public static void setIconColor(final ImageView view, final int red, final int green, final int blue, final int alpha) {
        // 4x5 color matrix: each output channel ignores the source colour and takes the constant
        // offset, so every pixel becomes red/green/blue (0-255), and alpha becomes the source
        // alpha scaled by alpha/255.
        final float colorTransform[] = {0, 0, 0, 0, red, 0, 0, 0, 0, green, 0, 0, 0, 0, blue, 0, 0, 0, alpha / 255f, 0};

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
        view.setColorFilter(colorFilter);
    }

    /**
     * 将彩色图转换为灰度图
     *
     * @param img 位图
     * @return 返回转换好的位图
     */
    public static Bitmap toGrayscale(Bitmap img) {
        int height = img.getHeight();
        // A new ARGB_8888 bitmap is drawn into, so the input bitmap is left unchanged.
        Bitmap bmpOut = Bitmap.createBitmap(img.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpOut);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every pixel to its luminance, giving the grey result.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        paint.setColorFilter(f);
        c.drawBitmap(img, 0, 0, paint);
        return bmpOut;
    }

    /**
     * 修改icon颜色
     *
     * @param view
     * @param red
     * @param green
     * @param blue
     */
    public static void setIconColor(final ImageView view, final int red, final int green, final int blue) {
        // Alpha is fixed at 255; the one-colour filter uses the default SRC_ATOP mode and keeps
        // the icon's shape.
        final int iconColor = Color.argb(255, red, green, blue);
        view.setColorFilter(iconColor);
    }

    public static Bitmap getScaledBitmap(Uri uri, Context cxt, int byteSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream in = cxt.getContentResolver().openInputStream(uri);

        // 压缩比例
        int inSampleSize = 0;
        // A null stream gives length 0, so the sample size becomes 1 and decodeStream gets a null
        // stream.
        int streamLength = in != null ? in.available() : 0;
        if (streamLength > byteSize) {
            // Same square-root rule as resolveScaledBitmap: a ratio of 9 gives a sample size of
            // round(3.5) = 4.
            inSampleSize = (int) Math.round(Math.sqrt(Math.round(streamLength / (float) byteSize)) + 0.5);
        } else {
            inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 指定width和height设定参数，取样
     *
     * @param bitmap 原始位图
     * @param width  指定宽
     * @param height 指定高
     * @return 新的位图（可能为原始位图）
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        // Integer ratios: an image smaller than the target gives 0, which is raised to 1, so this
        // only shrinks and never enlarges.
        int widthScale = originalWidth / width;
        int heightScale = originalHeight / height;
        if (widthScale < 1) {
            widthScale = 1;
        }
        if (heightScale < 1) {
            heightScale = 1;
        }
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio can change.
        matrix.postScale(1.0F / widthScale, 1.0F / heightScale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, false);
        return bitmap;
    }

    /**
     * 根据位图字节数，计算缩放比例<br>
     *
     * @param bitmap
     * @param byteSize
     * @return
     */
    @SuppressLint("NewApi")
    public static final Bitmap getScaledBitmap(Bitmap bitmap, int byteSize) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        // scale is the byte ratio, at least 1, so a bitmap already under the limit keeps its size.
        float scale = bitmap.getByteCount() > byteSize ? (float) bitmap.getByteCount() / byteSize : 1.0F;
        Matrix matrix = new Matrix();
        // Bytes fall with the square of each side's factor, so both sides take 1/sqrt(scale): for
        // scale 4, half of each side.
        matrix.postScale((float) (1.0 / Math.sqrt(scale)), (float) (1.0 / Math.sqrt(scale)));
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, false);
    }
}
