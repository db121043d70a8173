/*
 * Downloads an APK from the address in the start intent to a fixed file in external storage. It
 * opens the system installer only once the file is complete and signed with the same certificates
 * as the running app. onCreate posts an ongoing progress notification, and onHandleIntent runs the
 * download on the IntentService worker thread. The worker reports to a Handler, whose messages
 * move progress one percent at a time, mark completion, or turn the notification into a failure
 * message. Tapping that failure message starts this service again with the same address.
 */
package obdano.com.instrumentsearch.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.main.Main3Activity;

/**
 * 通过Notification弹出下载进度
 */
public class UpdateAPK2Service extends IntentService {

    private Context mContext = this;
    private String apkDownloadAddress;
    private final String APKNAME ="instrumentsearch.apk";
    private static final int NOTIFY_ID = 1004;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Shown progress percent. It starts at 1, each progress message adds one, and it stops at 100,
     * so it counts messages rather than measuring bytes.
     */
    private int rate = 1;
    private long lastTime;
    /**
     * Once true, later progress messages are ignored, so the bar cannot move after completion.
     */
    private volatile boolean isComplete = false;
    public UpdateAPK2Service() {
        super("UpdateAPK2Service");
    }


    /**
     * Built while the service is constructed, which happens on the main thread, so these callbacks
     * run there while the download runs on the worker thread. Message codes: 0 means complete, 1
     * means one percent more, 3 means failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    isComplete = true;
                    // The one-second throttle may drop this final 100, but the cancel that follows
                    // removes the notification either way.
                    updateNotification(100);
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                case 1:
                    if (rate < 100 && !isComplete) {
                        rate++;
                        updateNotification(rate);
                    }
                    break;
                case 3:
                    showFailedNotification();
                    break;
            }
            return true;
        }
    });

    private void showFailedNotification() {
        // Posted later under NOTIFY_ID, so it replaces the progress notification, and its tap
        // restarts this service with the same address.
        builder.setContentText("下载更新失败，请在网络比较好的时候再重试！");
        //失败后打开该IntentService
        Intent intent = new Intent(getApplication(), UpdateAPK2Service.class);
        intent.putExtra("apkDownloadAddress", apkDownloadAddress);
        PendingIntent pendingIntent = PendingIntent.getService(getApplication(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager.notify(NOTIFY_ID, builder.setContentIntent(pendingIntent).build());
        stopSelf();
    }

    private void initNotification() {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo1))
                .setTicker(getPackageName() + "开始下载")
                .setContentText("正在下载"+"+0%")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        Notification notification = builder.build();
        // Assigning rather than OR-ing leaves FLAG_ONGOING_EVENT as the only flag, which marks the
        // download notification as ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0,
                        new Intent(this, Main3Activity.class), 0);
        notification.contentIntent = pendingIntent;
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    private void updateNotification(int progress) {
        // For example, if the last refresh was 600 ms ago the call returns and that percentage is
        // never shown. A later message, once the second has passed, shows its newer value. Because
        // lastTime starts at 0, the first call always goes through.
        if (System.currentTimeMillis() - lastTime < 1000) {
            //不足1秒不更新
            return;
        }
        lastTime = System.currentTimeMillis();
        builder.setContentText("正在下载" + progress + "%").setProgress(100, progress, false);
        mNotificationManager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        this.apkDownloadAddress = intent.getStringExtra("apkDownloadAddress");
        try {
            URL url;
            if (!apkDownloadAddress.contains("http")){
                 url = new URL("http://"+apkDownloadAddress);
            }else {
                 url = new URL(apkDownloadAddress);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A connect or read that takes over 10 seconds throws an IOException, which the catch
            // below turns into the failure notification.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            int contentLength = connection.getContentLength();
            // The same file is used on every run. FileOutputStream below truncates it, so an
            // attempt never appends to an earlier one.
            File file = new File(Environment.getExternalStorageDirectory(), APKNAME);
            if (!file.exists()) {
                boolean isCreated = file.createNewFile();
                if (!isCreated) {
                    return;
                }
            }
            FileOutputStream os;
            // at most 5 attempts
            for (int i = 1; ; i++) {
                if (i > 1) {
                    // The last attempt used the stream up, so a retry downloads afresh.
                    bis.close();
                    connection.disconnect();
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    inputStream = connection.getInputStream();
                    bis = new BufferedInputStream(inputStream);
                    contentLength = connection.getContentLength();
                }
                os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len, count = 0;
                while ((len = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    count += len;
                    // One message per hundredth of the length. For 2,000,000 bytes the threshold
                    // is 20,000, so about a hundred messages move the bar from 1 toward 100.
                    if (count > contentLength / 100) {
                        count = 0;
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                }
                os.flush();
                os.close();
                // Stops once the file size equals the content length, or after the fifth attempt,
                // whichever comes first.
                if (file.length() == contentLength || i >= 5) {
                    break;
                }
            }
            bis.close();
            inputStream.close();
            // Checked again because the loop can also end on the attempt limit with an incomplete
            // file.
            if (file.length() == contentLength) {
                installApk();
            } else {
                handler.sendEmptyMessage(3);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
            stopSelf();
        }
    }

    void installApk() {

        // Removed before the signature check. If that check fails, the failure message posts a new
        // notification under the same id.
        mNotificationManager.cancel(NOTIFY_ID);

        File file = new File(Environment.getExternalStorageDirectory(), APKNAME);
        if (!file.exists()) {
            return;
        }
        // A package not signed like the running app is deleted and reported as a failed download.
        if (!hasSameSigner(file)) {
            file.delete();
            handler.sendEmptyMessage(3);
            return;
        }
        // Marks completion so that any progress messages still queued are ignored.
        handler.sendEmptyMessage(0);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(mContext, "obdano.com.instrumentsearch.fileprovider" , file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        stopSelf();
    }

    /**
     * Compares the archive's signatures with the installed app's as sets, so order and repeats do
     * not matter. An unreadable archive, no signatures on either side, or the app not being found
     * all give false.
     */
    private boolean hasSameSigner(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
