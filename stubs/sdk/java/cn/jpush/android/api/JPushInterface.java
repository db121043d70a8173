// Stand-in for the JPush (JIGUANG) push SDK: the real SDK is not served by any registry this
// build can reach, so this file supplies the part of its API the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push switch and alias of the stand-in. There is no push service to connect to: the on/off
 * state and the alias are kept in the app's own SharedPreferences file, so they survive a
 * restart. Push starts on until stopPush is called.
 */
public class JPushInterface {

    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_PUSH_STOPPED = "pushStopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_ALIAS_SEQUENCE = "aliasSequence";

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Nothing to start here; the state lives in preferences and is read when asked for.
     */
    public static void init(Context context) {
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, false).apply();
    }

    /**
     * Stores alias (null as "") with the request's sequence number.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit()
                .putString(KEY_ALIAS, alias == null ? "" : alias)
                .putInt(KEY_ALIAS_SEQUENCE, sequence)
                .apply();
    }
}
