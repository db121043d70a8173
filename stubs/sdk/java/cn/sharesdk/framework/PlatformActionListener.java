// Stand-in for the ShareSDK (MobSDK) social sharing SDK: the real SDK is not served by any
// registry this build can reach, so this file supplies the part of its API the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Receives the outcome of Platform.share.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
