// Stand-in for the ShareSDK (MobSDK) social sharing SDK: the real SDK is not served by any
// registry this build can reach, so this file supplies the part of its API the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A share target identified by its name. No social app exists here, so share() does not leave
 * the app: it reports success at once, on the calling thread, to the listener's onComplete with a
 * map holding the share parameters that were set.
 */
public class Platform {

    /**
     * Share type for a web page link.
     */
    public static final int SHARE_WEBPAGE = 4;

    /**
     * Action number reported to the listener for a share.
     */
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A null listener means the outcome is not reported.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passes a copy of the parameters' values to the listener's onComplete; keys are the
     * parameter names ("title", "titleUrl", "text", "imagePath", "imageUrl", "site", "siteUrl",
     * "url", "shareType"), only those that were set.
     */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        HashMap<String, Object> res = params == null ? new HashMap<String, Object>() : params.toMap();
        listener.onComplete(this, ACTION_SHARE, res);
    }

    @Override
    public String toString() {
        return "Platform{" + name + "}";
    }

    /**
     * The content of one share, kept as name to value.
     */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams() {
        }

        HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
