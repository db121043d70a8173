// Stand-in for the ShareSDK (MobSDK) social sharing SDK: the real SDK is not served by any
// registry this build can reach, so this file supplies the part of its API the app calls.
package cn.sharesdk.tencent.qq;

/**
 * Name of the QQ share platform, for ShareSDK.getPlatform.
 */
public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
