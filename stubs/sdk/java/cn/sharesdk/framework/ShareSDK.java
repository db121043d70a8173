// Stand-in for the ShareSDK (MobSDK) social sharing SDK: the real SDK is not served by any
// registry this build can reach, so this file supplies the part of its API the app calls.
package cn.sharesdk.framework;

/**
 * Entry point of the stand-in: hands out a Platform for a platform name.
 */
public class ShareSDK {

    /**
     * Returns a new Platform with the given name (QQ.NAME, Wechat.NAME, ...).
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
