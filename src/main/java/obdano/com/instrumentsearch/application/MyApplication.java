package obdano.com.instrumentsearch.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;

import obdano.com.instrumentsearch.util.Retrofit2Util;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

/**
 * The application class named in the manifest. It sets up logging, Bugly and push on start,
 * holds the user token (kept in step with the "userToken" preference) and counts the activities
 * that are alive, which NotificationReceiver reads to tell whether the app is running.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Bugly app id for the upgrade module. The code carries none, so it is empty and Bugly is not
     * initialised (an empty id would still start the SDK and its reporting). Fill it in to turn
     * Bugly on.
     */
    public static final String BUGLY_APP_ID = "";

    /**
     * Sequence number passed to JPushInterface.setAlias; only one alias request is ever made.
     */
    private static final int JPUSH_ALIAS_SEQUENCE = 1;

    /**
     * In-memory copy of the "userToken" preference; never null.
     */
    private String token = "";

    /**
     * Activities created and not yet destroyed.
     */
    private int appCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // A fresh adapter list, so a second onCreate in the same process does not log twice.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        initBugly();
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                appCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (appCount > 0) {
                    appCount--;
                }
            }
        });
        getToken();
    }

    private void initBugly() {
        if (BUGLY_APP_ID.isEmpty()) {
            Log.i(TAG, "Bugly app id not set, Bugly is not initialised");
            return;
        }
        try {
            Bugly.init(getApplicationContext(), BUGLY_APP_ID, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the user token, "" when logged out. The preference is the source of truth, so a
     * token cleared there (SharedPreferencesUtil.clearUserInfo, or clearing the editor) reads as
     * "" here too; Retrofit2Util.userToken follows any change.
     */
    public String getToken() {
        String stored = SharedPreferencesUtil.getField(this, "userToken");
        if (stored == null) {
            stored = "";
        }
        if (!stored.equals(token) || !stored.equals(Retrofit2Util.INSTANCE.getUserToken())) {
            token = stored;
            Retrofit2Util.INSTANCE.setUserToken(stored);
        }
        return token;
    }

    /**
     * Keeps the token in memory, in Retrofit2Util and in the "userToken" preference; null is
     * stored as "".
     */
    public void setToken(String token) {
        String value = token == null ? "" : token;
        this.token = value;
        Retrofit2Util.INSTANCE.setUserToken(value);
        SharedPreferencesUtil.setToken(this, value);
    }

    /**
     * Starts push and binds it to the user by using the token as the alias.
     */
    public void initJPush(String token) {
        JPushInterface.init(this);
        JPushInterface.setAlias(this, JPUSH_ALIAS_SEQUENCE, token == null ? "" : token);
    }

    /**
     * Screen width in pixels.
     */
    public int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Number of live activities; above zero means the app is running.
     */
    public int getAppCount() {
        return appCount;
    }
}
