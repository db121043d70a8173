// Stand-in for the ShareSDK (MobSDK) social sharing SDK: the real SDK is not served by any
// registry this build can reach, so this file supplies the part of its API the app calls.
package cn.sharesdk.tencent.qzone;

/**
 * Name of the QZone share platform, for ShareSDK.getPlatform.
 */
public final class QZone {

    public static final String NAME = "QZone";

    private QZone() {
    }
}
