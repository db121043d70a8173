package obdano.com.instrumentsearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.customView.RoundTransform;

public class PicassoUtil {
    /**
     * 网络加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultImage
     */
    public static void loadImageRound(Context context, @Nullable String url, ImageView imageView, int defaultImage) {
        if (null == url || url.isEmpty()) {
            Picasso.with(context).load(defaultImage).transform(new RoundTransform(context)).into(imageView);
        } else {
            // NO_CACHE skips the memory cache read, so the image is fetched again each time it is
            // shown.
            Picasso.with(context).load(urlCheckForNet(url)).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new RoundTransform(context)).into(imageView);
        }
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void picassoLoadImage(Context context, @Nullable String url, ImageView imageView) {
        if (null == url || url.isEmpty()) {
            Picasso.with(context).load(R.mipmap.zanwutupian).into(imageView);
        } else {
            Picasso.with(context).load(urlCheckForNet(url)).error(R.mipmap.zanwutupian).into(imageView);
        }
    }

    /**
     * 给view填充一个网络图片
     *
     * @param context
     * @param url
     * @param view
     */
    public static void picassoLoadImageSetBackground(Context context, @Nullable String url, View view) {
        if (null == url || url.isEmpty()) {
            // No address loads nothing (Picasso refuses an empty path), and the error image is
            // not set as background here.
            url = null;
        } else {
            url = urlCheckForNet(url);
        }
        // Picasso holds Targets weakly, so the view keeps this one as its tag until the load
        // ends. On failure onBitmapFailed does nothing, so the error drawable is not applied
        // either.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        };
        view.setTag(target);
        Picasso.with(context).load(url).error(R.mipmap.zanwutupian).into(target);
    }

    /**
     * 前面添加主机地址
     *
     * @param url
     * @return
     */
    public static String urlCheckForNet(@Nullable String url) {
        if (null == url || url.isEmpty()) {
            return "";
        }
        String newUrl;
        // Only all-lower or all-upper "http" prefixes count as absolute; relative paths get the
        // project base URL.
        if (url.startsWith("http") || url.startsWith("HTTP")) {
            newUrl= url ;
        } else {
            newUrl= Retrofit2Util.getWithProjectNameUrl() + url ;
        }
        // Collapses the doubled slash left when a base URL ending in "/" meets a path starting
        // with "/oss"; the one after the scheme's colon stays.
        newUrl=newUrl.replaceAll("(?<!:)//oss" , "/oss");
        return newUrl.replace("yichaxun/oss/yichaxun" , "oss/yichaxun");
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultImage
     */
    public static void picassoLoadImage(Context context, @Nullable String url, ImageView imageView, int defaultImage) {
        if (null == url || url.isEmpty()) {
            Picasso.with(context).load(defaultImage).into(imageView);
        } else {
            Picasso.with(context).load(urlCheckForNet(url)).error(R.mipmap.zanwutupian).into(imageView);
        }
    }
}
