// Stand-in for the ShareSDK (MobSDK) social sharing SDK: the real SDK is not served by any
// registry this build can reach, so this file supplies the part of its API the app calls.
package cn.sharesdk.sina.weibo;

/**
 * Name of the Sina Weibo share platform, for ShareSDK.getPlatform.
 */
public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
