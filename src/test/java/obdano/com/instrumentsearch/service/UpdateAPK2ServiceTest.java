/*
 * Tests the update service that downloads an APK, shows progress in a notification and starts the
 * installer only for a file signed like the installed app. A loopback HTTP server on a free port
 * serves a 5000-byte body at one path and 404 elsewhere. The package manager shadow supplies both
 * the installed signers and what parsing the downloaded archive reports. The download lands as
 * instrumentsearch.apk in a shared temporary external folder, which tearDown deletes after
 * stopping the server.
 */
package obdano.com.instrumentsearch.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import obdano.com.instrumentsearch.main.Main3Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAPK2ServiceTest {

    /**
     * Id the service posts its progress, failure and retry notifications under.
     */
    private static final int NOTIFY_ID = 1004;
    /**
     * Two distinct signatures: OURS is set as the installed app's signer in setUp, and OTHER never
     * matches it.
     */
    private static final Signature OURS = new Signature("0a0b0c");
    private static final Signature OTHER = new Signature("0d0e0f");

    private final byte[] apk = new byte[5000];
    private HttpServer http;
    private Application app;
    private ShadowNotificationManager notifications;
    private ShadowPackageManager packages;
    private File target;
    /**
     * One external storage folder for every test in this class loader, as a device has: FileProvider
     * keeps the roots it read for the whole process.
     */
    private static Path external;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free port, read back by host(); backlog 0 takes the
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/update/instrumentsearch.apk");
            // A length of -1 sends no body for the 404; on success the full length is announced up
            // front.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(apk);
                }
            }
        });
        http.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        packages = shadowOf(app.getPackageManager());
        // Every test starts with OURS as the installed signer; the signature test overrides it per
        // case.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{OURS};
        if (external == null) {
            external = Files.createTempDirectory("external");
            external.toFile().deleteOnExit();
        }
        ShadowEnvironment.setExternalStorageDirectory(external);
        // Where the service saves the download; tests compare its bytes with apk and check whether
        // it is deleted.
        target = new File(Environment.getExternalStorageDirectory(), "instrumentsearch.apk");
    }

    @After
    public void tearDown() {
        http.stop(0);
        target.delete();
    }

    private String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** What the platform's archive parser reports for the downloaded file. */
    private void archiveSignedBy(Signature... signers) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = signers;
        // Keyed by absolute path, so it affects only the target file.
        packages.setPackageArchiveInfo(target.getAbsolutePath(), info);
    }

    @Test
    public void downloadsWithProgressThenHandsTheFileToTheInstallerThroughTheFileProvider() throws Exception {
        archiveSignedBy(OURS);
        // No scheme: the service adds "http://".
        Intent intent = new Intent(app, UpdateAPK2Service.class).putExtra("apkDownloadAddress", host() + "/update/instrumentsearch.apk");
        // create() alone posts the ongoing progress notification, before any download starts.
        UpdateAPK2Service service = Robolectric.buildService(UpdateAPK2Service.class, intent).create().get();
        Notification progress = notifications.getNotification(NOTIFY_ID);
        assertEquals(Notification.FLAG_ONGOING_EVENT, progress.flags);
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(Main3Activity.class.getName(), shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());

        // onHandleIntent runs on the test thread, so the download completes here; the UI updates
        // it posts wait on the main looper.
        service.onHandleIntent(intent);
        // Running one posted task shows the first progress update before the rest are drained.
        ShadowLooper.runMainLooperOneTask();
        assertEquals(2, notifications.getNotification(NOTIFY_ID).extras.getInt(Notification.EXTRA_PROGRESS));
        ShadowLooper.idleMainLooper();

        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The file is shared as a content URI through the app's FileProvider, with a read grant
        // for the installer.
        assertEquals("content", uri.getScheme());
        assertEquals("obdano.com.instrumentsearch.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the file through the provider.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("instrumentsearch.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // After success, the progress notification is cancelled and the service stops itself.
        assertNull("progress notification cleared", notifications.getNotification(NOTIFY_ID));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void failedDownloadShowsRetryNotificationThatRestartsTheServiceWithTheSameAddress() throws Exception {
        String address = "http://" + host() + "/update/missing.apk";
        Intent intent = new Intent(app, UpdateAPK2Service.class).putExtra("apkDownloadAddress", address);
        // The missing path makes the server answer 404, so the download fails.
        Robolectric.buildService(UpdateAPK2Service.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();

        Notification failed = notifications.getNotification(NOTIFY_ID);
        assertEquals("下载更新失败，请在网络比较好的时候再重试！", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowPendingIntent retry = shadowOf(failed.contentIntent);
        assertTrue(retry.isService());
        // The retry pending intent restarts the service with the full address, scheme included.
        failed.contentIntent.send();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAPK2Service.class.getName(), restarted.getComponent().getClassName());
        assertEquals(address, restarted.getStringExtra("apkDownloadAddress"));
    }

    @Test
    public void installsOnlyWhenTheArchiveHasExactlyTheInstalledSigners() throws Exception {
        // Built without an intent; installApk is called directly for each case.
        UpdateAPK2Service service = Robolectric.buildService(UpdateAPK2Service.class).create().get();
        Signature second = new Signature("1a1b1c");
        Object[][] cases = {
                // archive signers (null: not a parsable APK), installed signers, installed?
                {null, new Signature[]{OURS}, false},
                {new Signature[]{OTHER}, new Signature[]{OURS}, false},
                {new Signature[]{OURS}, new Signature[]{OURS, second}, false},
                {new Signature[]{OURS}, new Signature[0], false},
                {new Signature[]{second, OURS}, new Signature[]{OURS, second}, true},
        };
        for (Object[] c : cases) {
            // Rewritten every round, since a rejected archive is deleted, as the target.exists
            // check shows.
            Files.write(target.toPath(), apk);
            // The unparsable case comes first: archive info registered for the path stays for
            // later rounds, so a null case placed after the others would see the last registered
            // signers.
            if (c[0] != null) {
                archiveSignedBy((Signature[]) c[0]);
            }
            packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = (Signature[]) c[1];
            // Signer sets are compared regardless of order: {second, OURS} against {OURS, second}
            // installs, while a subset, a superset, a different signer or an empty installed set
            // does not.
            service.installApk();
            ShadowLooper.idleMainLooper();
            boolean installed = (Boolean) c[2];
            String which = Arrays.deepToString(c);
            // Installing means an installer start and a kept file; rejection means neither.
            assertEquals(which, installed, shadowOf(app).getNextStartedActivity() != null);
            assertEquals(which, installed, target.exists());
        }
    }
}
