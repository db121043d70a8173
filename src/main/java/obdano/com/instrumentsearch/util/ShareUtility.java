/*
 * Builds ShareSDK share parameters for QQ, QZone, Sina Weibo, WeChat friends and WeChat Moments,
 * and hands them to the matching platform together with the caller's listener. Each public method
 * fills the title, text, link and site fields, then picks an image. The keywords "project_share"
 * and "discount_coupon" select bundled drawables, and any other string is passed on as a remote
 * image URL. In the QQ, QZone and WeChat-friend methods, a null or empty value selects the app
 * logo. Bundled images are first written to storage by initDrawable or initLogo, so the SDK
 * receives a file path.
 */
package obdano.com.instrumentsearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obdano.com.instrumentsearch.R;

/**
 * Holds only static helpers. Each call builds a fresh ShareParams, so calls affect each other only
 * through the image files they write.
 */
public class ShareUtility {

    /**
     * Writes the drawable as PNG to one fixed file on external storage and returns that path.
     * Every call overwrites the same file; when the write fails it returns null, no image.
     */
    private static String initDrawable(Context context, int drawableRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "shareIcon.png";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // PNG is lossless, so Android ignores the quality argument of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            // Flushing and closing in finally releases the stream on both the success path and the
            // failure path.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Caches the logo as aa.jpg in the app's external cache directory and reuses it. The bytes
     * written are PNG despite the .jpg name. The returned path is the same whether or not the
     * write succeeds.
     */
    private static String initLogo(Context context) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo1);
        String path = context.getExternalCacheDir().getAbsoluteFile() + File.separator + "aa.jpg";
        // If the file already exists it is returned without being rewritten, so a changed logo
        // resource is not picked up until that cached file is removed.
        if (new File(path).exists()) {
            return path;
        }

        //把内容写入文件
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            logo.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Shares to QQ, with url used as the title link. For example, imageUrl "discount_coupon" sends
     * the file written from R.drawable.discount_coupon, while any other non-empty string is set
     * unchanged as the image URL.
     */
    public static void shareQQ(Context context, String title, String url, String text,
                               String imageUrl, String site, String siteUrl,
                               PlatformActionListener platformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(text);
        context.getFilesDir();

        // The null and empty check runs first, so the equals calls below never run on null.
        if (imageUrl == null || imageUrl.isEmpty()) {
            sp.setImagePath(initLogo(context));
        }else if (imageUrl.equals("project_share")){
            sp.setImagePath(initDrawable(context, R.drawable.project_share));
        }else if(imageUrl.equals("discount_coupon")){
            sp.setImagePath(initDrawable(context, R.drawable.discount_coupon));
        }else {
            sp.setImageUrl(imageUrl);
        }
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);

        // The listener is attached before share(), so the caller receives the result callbacks of
        // this share.
        Platform qq = ShareSDK.getPlatform (QQ.NAME);
        qq.setPlatformActionListener(platformActionListener);
        qq.share(sp);
    }

    /**
     * Uses the same title, text and image rules as shareQQ; only the target platform differs.
     */
    public static void shareQZone(Context context, String title, String url, String text,
                                  String imageUrl, String site, String siteUrl,
                                  PlatformActionListener platformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(text);

        if (imageUrl == null || imageUrl.isEmpty()) {
            sp.setImagePath(initLogo(context));
        }else if (imageUrl.equals("project_share")){
            sp.setImagePath(initDrawable(context, R.drawable.project_share));
        }else if(imageUrl.equals("discount_coupon")){
            sp.setImagePath(initDrawable(context, R.drawable.discount_coupon));
        }else {
            sp.setImageUrl(imageUrl);
        }
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);

        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     * Shares a web page to Sina Weibo, using url both as the title link and as the page URL.
     * Unlike the QQ methods there is no logo fallback, so a null imageUrl shares no picture.
     */
    public static void shareSina(Context context, String title, String url, String text,
                                 String imageUrl, String site, String siteUrl,
                                 PlatformActionListener platformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The constant comes first in each equals call, so a null imageUrl does not throw and
        // falls through to setImageUrl(null).
        if ("project_share".equals(imageUrl)){
            sp.setImagePath(initDrawable(context, R.drawable.project_share));
        }else if("discount_coupon".equals(imageUrl)){
            sp.setImagePath(initDrawable(context, R.drawable.discount_coupon));
        }else {
            sp.setImageUrl(imageUrl);
        }
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);

        Platform sinaWeibo = ShareSDK.getPlatform (SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(platformActionListener);
        sinaWeibo.share(sp);
    }

    /**
     * Shares a web page to WeChat friends with the same image rules as shareQQ. Here url becomes
     * only the title link, while siteUrl is the page that is opened.
     */
    public static void shareWeChatFriend(Context context, String title, String url, String text,
                                         String imageUrl, String site, String siteUrl,
                                         PlatformActionListener platformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        // The page link is siteUrl here, whereas shareSina and shareWeChatRoom use url.
        sp.setUrl(siteUrl);
        if (imageUrl == null || imageUrl.isEmpty()) {
            sp.setImagePath(initLogo(context));
        }else if (imageUrl.equals("project_share")){
            sp.setImagePath(initDrawable(context, R.drawable.project_share));
        }else if(imageUrl.equals("discount_coupon")){
            sp.setImagePath(initDrawable(context, R.drawable.discount_coupon));
        }else {
            sp.setImageUrl(imageUrl);
        }
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        Platform weChatFriend = ShareSDK.getPlatform(Wechat.NAME);
        // A null listener leaves the platform's current listener unchanged instead of clearing it.
        if (platformActionListener != null) {
            weChatFriend.setPlatformActionListener(platformActionListener);
        }
        weChatFriend.share(sp);
    }

    /**
     * Shares a web page to WeChat Moments. The keyword images are sent as fixed remote URLs
     * instead of local files. There is no logo fallback, so a null imageUrl shares no picture.
     */
    public static void shareWeChatRoom(Context context, String title, String url, String text,
                                       String imageUrl, String site, String siteUrl,
                                       PlatformActionListener platformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        // The page that is opened is url; siteUrl is only passed as the site link.
        sp.setUrl(url);
        sp.setText(text);
        sp.setShareType(Platform.SHARE_WEBPAGE);


        if ("project_share".equals(imageUrl)){
            sp.setImageUrl("http://cdn.example/weixin/Crowdfunding/iconT/tuxiao.jpg");
        }else if("discount_coupon".equals(imageUrl)){
            sp.setImageUrl("http://cdn.example/weixin/Crowdfunding/iconT/yhq.jpg");
        }else {
            sp.setImageUrl(imageUrl);
        }

        Platform weChatRoom = ShareSDK.getPlatform(WechatMoments.NAME);
        // Unlike shareWeChatFriend, the listener is set even when it is null.
        weChatRoom.setPlatformActionListener(platformActionListener);
        weChatRoom.share(sp);
    }
}
