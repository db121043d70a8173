/*
 * Shows a full-screen splash while it loads base data and, when a token is stored, the user's
 * info, then opens Main3Activity with an isLogined extra and finishes. Each isLoad flag is true
 * when its load is done or not needed. onPostCreate clears the flags for the requests it starts,
 * and every callback, on success or failure, sets its flag back to true and calls
 * jumpMainActivity. That method opens the main screen only once all flags are true and at least
 * one second has passed since onCreate; otherwise it reposts itself on the handler, and isJumpMain
 * keeps the jump from happening twice.
 */
package obdano.com.instrumentsearch.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.main.Main3Activity;
import obdano.com.instrumentsearch.model.CommonRequest;
import obdano.com.instrumentsearch.model.ResponseAdvertisementModel;
import obdano.com.instrumentsearch.model.ResponseBaseInfoModel;
import obdano.com.instrumentsearch.model.ResponseLoadUserInfoModel;
import obdano.com.instrumentsearch.util.Retrofit2Util;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {


    /**
     * Created in onCreate, so onCreate must run before any loading method.
     */
    private CommonRequest commonRequest;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Time of onCreate, the start of the one-second minimum display.
     */
    private long timeMillis;
    /**
     * Set true only after user info has loaded and parsed; passed to the main screen as an extra.
     */
    private boolean isLogined = false;
    /**
     * Volatile and true when done; a flag left false blocks the jump for good, so each path of
     * each callback sets it back to true.
     */
    private volatile boolean isLoadBaseInfo = true;
    private volatile boolean isLoadUserInfo = true;
    /**
     * Starts true and onPostCreate leaves it alone, so the jump never waits on the advertisement.
     */
    private volatile boolean isLoadAdvertisement = true;
    /**
     * Set once the main screen is started, so any later callback or reposted run returns at once.
     */
    private boolean isJumpMain = false;


    /**
     * If is load data complete would jump to MainActivity
     */
    private synchronized void jumpMainActivity() {
        if (isJumpMain) {
            return;
        }
        //If load data complete jump else wait
        if (isLoadUserInfo && isLoadBaseInfo && isLoadAdvertisement) {
            // Example: if every load finishes 300 ms after onCreate, this check fails, a run is
            // posted for 1300 ms, and that run passes the check.
            if (System.currentTimeMillis() - timeMillis >= 1000) {
                isJumpMain = true;
                // Removes any retries still queued so they cannot fire after the jump; handler is
                // null after onDestroy.
                if (runnable != null && handler != null) {
                    handler.removeCallbacks(runnable);
                }
                Intent intent = new Intent();
                intent.putExtra("isLogined", isLogined);
                intent.setClass(getApplication(), Main3Activity.class);
                startActivity(intent);
                finish();
            } else {
                //Wait 1 second again
                if (runnable == null) {
                    // Built once and reused; each waiting call posts it again, so several runs can
                    // be queued, and the isJumpMain check makes the extras return.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            jumpMainActivity();
                        }
                    };
                }
                if (runnable != null && handler != null) {
                    handler.postDelayed(runnable, 1000);
                }
            }
        }
    }

    private void loadingAdvertisement() {
        commonRequest.getAdvertisement().enqueue(new Callback<ResponseAdvertisementModel>() {
            @Override
            public void onFailure(Call<ResponseAdvertisementModel> call, Throwable t) {
                t.printStackTrace();
                isLoadAdvertisement = true;
                jumpMainActivity();
            }

            @Override
            public void onResponse(Call<ResponseAdvertisementModel> call, Response<ResponseAdvertisementModel> response) {
                try {
                    // The response goes through onResponseParse before the body is read; any
                    // RuntimeException from it or from a null body is caught below.
                    Retrofit2Util.INSTANCE.onResponseParse(getApplication(), response);
                    ResponseAdvertisementModel model = response.body();
                    ResponseAdvertisementModel.DataBean dataSet = model.data;
                    // Saves only the first item; an empty list throws IndexOutOfBoundsException,
                    // which is caught, so nothing is saved but the flag is still set.
                    SharedPreferencesUtil.saveAdvertisement(getApplication(), dataSet.items.get(0));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    isLoadAdvertisement = true;
                    jumpMainActivity();
                }
            }
        });
    }

    private void loadingBaseData() {
        commonRequest.loadBaseInfo().enqueue(new Callback<ResponseBaseInfoModel>() {
            @Override
            public void onFailure(Call<ResponseBaseInfoModel> call, Throwable t) {
                t.printStackTrace();
                isLoadBaseInfo = true;
                jumpMainActivity();
            }

            @Override
            public void onResponse(Call<ResponseBaseInfoModel> call, Response<ResponseBaseInfoModel> response) {
                try {
                    Retrofit2Util.INSTANCE.onResponseParse(getApplication(), response);
                    ResponseBaseInfoModel model = response.body();
                    // The body is read but not stored here; the finally block marks the load done
                    // either way.
                    ResponseBaseInfoModel.DataBean dataSet = model.data;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    isLoadBaseInfo = true;
                    jumpMainActivity();
                }
            }
        });
    }

    /**
     * Loading the userInfo information when token is vaild
     */
    private void loadingUserInfo() {
        // The token was put on the application in onPostCreate before this call.
        commonRequest.loadUserInfo(((MyApplication) getApplication()).getToken()).enqueue(new Callback<ResponseLoadUserInfoModel>() {
            @Override
            public void onFailure(Call<ResponseLoadUserInfoModel> call, Throwable t) {
                t.printStackTrace();
                isLoadUserInfo = true;
                jumpMainActivity();
            }

            @Override
            public void onResponse(Call<ResponseLoadUserInfoModel> call, Response<ResponseLoadUserInfoModel> response) {
                try {
                    // Unlike the other two loads, passes a null context to onResponseParse.
                    Retrofit2Util.INSTANCE.onResponseParse(null, response);
                    ResponseLoadUserInfoModel loadUserInfoModel = response.body();
                    ResponseLoadUserInfoModel.DataBean userInfo = loadUserInfoModel.data;
                    SharedPreferences.Editor editor = SharedPreferencesUtil.getDefaultSharedEditor(getApplication());
                    // Stores the unread message count for other screens to read from default
                    // preferences.
                    editor.putInt("newMsgCount", userInfo.newMsgCount);
                    editor.apply();
                    isLogined = true;
                } catch (RuntimeException e) {
                    // Any RuntimeException in parsing counts as logged out and wipes the stored
                    // user info; a network failure in onFailure leaves the stored info in place.
                    isLogined = false;
                    SharedPreferencesUtil.clearUserInfo(getApplication());
                    e.printStackTrace();
                } finally {
                    isLoadUserInfo = true;
                    jumpMainActivity();
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        commonRequest = Retrofit2Util.INSTANCE.getRetrofitFrom(getApplication()).create(CommonRequest.class);
        timeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // With handler null, jumpMainActivity no longer posts or removes runs.
        commonRequest = null;
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requests start here, after onCreate has built the service.
        String userToken = SharedPreferencesUtil.getUserToken(getApplication());
        // With no stored token there is no user info to wait for.
        if (userToken.isEmpty()) {
            //No userToken , jump main
            isLoadUserInfo = true;
        } else {
            //Has userToken
            ((MyApplication) getApplication()).setToken(userToken);
            isLoadUserInfo = false;
            loadingUserInfo();
        }
        // Cleared before the request starts so the jump waits for its callback.
        isLoadBaseInfo = false;
        loadingBaseData();
        // While the base-info request is pending this call returns without effect, since its flag
        // was just cleared.
        jumpMainActivity();
    }

}
