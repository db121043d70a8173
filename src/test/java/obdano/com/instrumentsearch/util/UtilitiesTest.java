package obdano.com.instrumentsearch.util;

import android.app.*;
import android.graphics.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import cn.sharesdk.framework.*;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import obdano.com.instrumentsearch.AppRun;
import obdano.com.instrumentsearch.model.ResponseLoginBaseModel;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * The fields are initialised for each test instance, so zone and baseUrl hold the values seen
     * before that test changes them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final String baseUrl = Retrofit2Util.getBaseUrl();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Retrofit2Util.setBaseUrl(baseUrl);
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; idleFor(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void preferencesKeepTokenUserInfoAndNamedFieldsUntilCleared() {
        SharedPreferencesUtil.setToken(app, "tok-1");
        assertEquals("tok-1", SharedPreferencesUtil.getUserToken(app));
        // Gson's fromJson(String) reads leniently, so the unquoted keys and single-quoted strings
        // are accepted.
        SharedPreferencesUtil.saveUserInfo2(app, new Gson().fromJson("{userId:'u1',userRealname:'Zhang',userCard:'ID-1',"
                + "userBalance:12.5,userWithdrawValid:1,corporationClaim:{corporationId:7,corporationName:'HK',"
                + "corporation:{corporationTel:'010-1',adminUserRealname:'Li'}}}", ResponseLoginBaseModel.DataBean.class));
        ResponseLoginBaseModel.DataBean user = SharedPreferencesUtil.getUserInfo2(app);
        // userEmail was never given, yet it reads back as "", so missing strings come back empty
        // rather than null; the balance reads back as the float 12.5f.
        assertEquals(Arrays.asList("Zhang", "", 12.5f, 1, 7, "HK", "Li"), Arrays.asList(user.userRealname, user.userEmail,
                user.userBalance, user.userWithdrawValid, user.corporationClaim.corporationId,
                user.corporationClaim.corporationName, user.corporationClaim.corporation.adminUserRealname));

        // The claim overwrites the saved company: corporationId goes from 7 to 9, while userCard
        // "ID-1" from the first save is kept.
        SharedPreferencesUtil.saveUserClaim(app, 9, "BF", "", "PASS", "010-2");
        // The manager claim replaces the admin name Li with Wang and the phone 010-1 with 010-3.
        SharedPreferencesUtil.saveManagerClaim(app, "Wang", "www.example", "AUTH", "010-3", "lic.png");
        user = SharedPreferencesUtil.getUserInfo2(app);
        assertEquals(Arrays.asList(9, "PASS", "ID-1", "Wang", "010-3"), Arrays.asList(user.corporationClaim.corporationId,
                user.corporationClaim.corporationUserStatus, user.userCard, user.corporationClaim.corporation.adminUserRealname,
                user.corporationClaim.corporation.corporationTel));

        // setField is called with a String, an int and a boolean, and each is read back with
        // getField, using a default for the int and boolean reads.
        SharedPreferencesUtil.setField(app, "registerInduce", "reg");
        SharedPreferencesUtil.setField(app, "newMsgCount", 3);
        SharedPreferencesUtil.setField(app, "isFirst", false);
        assertEquals("reg", SharedPreferencesUtil.getField(app, "registerInduce"));
        assertEquals(3, SharedPreferencesUtil.getField(app, "newMsgCount", 0));
        assertEquals(false, SharedPreferencesUtil.getField(app, "isFirst", true));

        // The token is also set in memory so the test can show that clearUserInfo empties
        // Retrofit2Util's copy as well as the stored one.
        Retrofit2Util.INSTANCE.setUserToken("tok-1");
        SharedPreferencesUtil.clearUserInfo(app);
        assertEquals("", SharedPreferencesUtil.getUserToken(app));
        assertEquals("", Retrofit2Util.INSTANCE.getUserToken());
        user = SharedPreferencesUtil.getUserInfo2(app);
        // After clearing, the nested corporationClaim and corporation objects are still non-null,
        // holding "" and zero values.
        assertEquals(Arrays.asList("", 0f, 0, ""), Arrays.asList(user.userRealname, user.userBalance,
                user.corporationClaim.corporationId, user.corporationClaim.corporation.adminUserRealname));
    }

    @Test
    public void timeFormatsAndPictureUrls() {
        // Fixes the zone so the instant is deterministic: 1577905445000 ms is 2020-01-01 19:04:05
        // UTC, which is 2020-01-02 03:04:05 at GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        long t = 1577905445000L;
        assertEquals("2020年01月02日", TimeUtil.getTimeStr(app, t));
        // Time 0 yields "" rather than a 1970 date.
        assertEquals("", TimeUtil.getTimeStr(app, 0));
        assertEquals("2020-01-02", TimeUtil.getTimeStrYMD(new Date(t)));
        assertEquals("2020.01.02 03:04", TimeUtil.getTimeStrYMDHM0(t));
        assertEquals("2020/01/02 03:04", TimeUtil.getTimeStrYMDHM1(t));
        // This variant takes the milliseconds as a decimal string.
        assertEquals("2020-01-02 03:04:05", TimeUtil.getTimeStrYMDHMS("1577905445000"));

        Retrofit2Util.setBaseUrl("http://10.0.0.5:8080");
        // A null address becomes "". Addresses that already start with a scheme, in any letter
        // case, are returned unchanged.
        assertEquals("", PicassoUtil.urlCheckForNet(null));
        assertEquals("https://cdn.example/a.png", PicassoUtil.urlCheckForNet("https://cdn.example/a.png"));
        assertEquals("HTTP://CDN/A.PNG", PicassoUtil.urlCheckForNet("HTTP://CDN/A.PNG"));
        // A relative path is joined to the base URL with a single slash, whether or not it starts
        // with one.
        assertEquals("http://10.0.0.5:8080/img/a.png", PicassoUtil.urlCheckForNet("img/a.png"));
        assertEquals("http://10.0.0.5:8080/oss/yichaxun/a.png", PicassoUtil.urlCheckForNet("/oss/yichaxun/a.png"));
        Retrofit2Util.setBaseUrl("http://10.0.0.5:8080/yichaxun/");
        // With a base URL ending in /yichaxun/, the path "oss/yichaxun/a.png" resolves against the
        // host root, and the base's /yichaxun/ segment does not appear in the result.
        assertEquals("http://10.0.0.5:8080/oss/yichaxun/a.png", PicassoUtil.urlCheckForNet("oss/yichaxun/a.png"));
    }

    @Test
    public void backgroundLoadSkipsAnEmptyAddressAndOutlivesACollection() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            View view = new View(app);
            // An empty address is passed first; the same view must still receive the later
            // picture.
            PicassoUtil.picassoLoadImageSetBackground(app, "", view);
            // The reply for this path waits on the returned latch, so the load is still pending
            // when System.gc runs.
            CountDownLatch image = server.hold("/oss/img/logo.png");
            PicassoUtil.picassoLoadImageSetBackground(app, "oss/img/logo.png", view);
            System.gc(); // while the picture is on its way
            image.countDown();
            // Runs the looper until Picasso has set a background; the test passes only if the load
            // outlived the collection.
            AppRun.idleUntil(() -> view.getBackground() != null);
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreScaledDownAndSavedToTheCache() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        // The Bitmap overload fills the requested 100x100 box exactly, so the 4:3 shape is not
        // kept.
        Bitmap small = ImageUtil.getScaledBitmap(photo, 100, 100);
        assertEquals(Arrays.asList(100, 100), Arrays.asList(small.getWidth(), small.getHeight()));

        Uri first = ImageUtil.saveBitmap(photo, app);
        Uri second = ImageUtil.saveBitmap(photo, app);
        // Each save writes a new file, so two saves of the same bitmap give different Uris.
        assertFalse(first.equals(second));
        File saved = new File(first.getPath());
        assertEquals(new File(app.getCacheDir(), "imageCache"), saved.getParentFile());
        Bitmap read = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(Arrays.asList(400, 300), Arrays.asList(read.getWidth(), read.getHeight()));
        // 4x too wide for 100x100: every fourth pixel of each side
        Bitmap sampled = ImageUtil.getScaledBitmap(first, app, 100, 100);
        // 400/4 = 100 and 300/4 = 75, so the file-based overload keeps the aspect ratio, unlike
        // the Bitmap overload.
        assertEquals(Arrays.asList(100, 75), Arrays.asList(sampled.getWidth(), sampled.getHeight()));
        // By bytes: a quarter of them halves each side, and a bitmap under the limit keeps its size
        Bitmap quarter = ImageUtil.getScaledBitmap(photo, photo.getByteCount() / 4);
        assertEquals(Arrays.asList(200, 150), Arrays.asList(quarter.getWidth(), quarter.getHeight()));
        Bitmap same = ImageUtil.getScaledBitmap(photo, photo.getByteCount());
        assertEquals(Arrays.asList(400, 300), Arrays.asList(same.getWidth(), same.getHeight()));
    }

    @Test
    public void reflectionReadsAndWritesFieldsUpTheClassChain() throws Exception {
        ResponseLoginBaseModel reply = new ResponseLoginBaseModel();
        ReflectUtils.setFieldValue(reply, "errMsg", "bad code");
        assertEquals("bad code", ReflectUtils.getFieldValue(reply, "errMsg"));
        // getValue reads the same field as getFieldValue, but returns null instead of throwing for
        // an empty, null or unknown name.
        assertEquals("bad code", ReflectUtils.getValue(reply, "errMsg"));
        assertNull(ReflectUtils.getValue(reply, ""));
        assertNull(ReflectUtils.getValue(reply, null));
        assertNull(ReflectUtils.getValue(reply, "noSuchField"));
        assertNull(ReflectUtils.getDeclaredField(reply, "noSuchField"));
        // Calls String.length() reflectively; the int result comes back boxed as 3, and an unknown
        // method name yields null.
        assertEquals(3, ReflectUtils.invokeMethod("abc", "length", new Class<?>[0], new Object[0]));
        assertNull(ReflectUtils.invokeMethod("abc", "noSuchMethod", new Class<?>[0], new Object[0]));
    }

    @Test
    public void loginCountdownTicksEverySecondAndProgressDialogIsReused() {
        // The activity is set up fully so that the TextView and the dialog have a real window
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView button = new TextView(activity);
        // The callback is a lambda, which can only capture effectively final locals, so the count
        // lives in a one-element array.
        int[] ended = {0};
        LoginUtil.startTiming(new Handler(Looper.getMainLooper()), button, () -> ended[0]++);
        idleFor(0);
        // The first tick runs at once and shows 59s. After 58 more seconds it shows 1s, and after
        // 59 it shows 0s. The end callback fires one second after 0s, which is 60 s after the
        // start.
        assertEquals("59s", button.getText().toString());
        idleFor(58_000);
        assertEquals("1s", button.getText().toString());
        idleFor(1000);
        assertEquals("0s", button.getText().toString());
        assertEquals(0, ended[0]);
        idleFor(1000);
        assertEquals(1, ended[0]);

        Notice notice = new Notice(activity);
        notice.showProgressDialog("up", true);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("up", shadowOf(dialog).getMessage().toString());
        // The dialog is shown with the given message and closes on an outside touch;
        // cancelProgressDialog hides that same dialog.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        notice.cancelProgressDialog();
        assertFalse(dialog.isShowing());
    }

    /** A 0.1 s 8 kHz mono WAV file. */
    private File tinyWav() throws Exception {
        // 800 unsigned 8-bit samples at 8000 Hz last 0.1 s. Each is a 440 Hz sine of amplitude 60
        // centred on 128, the silence level for 8-bit PCM.
        byte[] pcm = new byte[800];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (128 + 60 * Math.sin(i * 2 * Math.PI * 440 / 8000));
        // WAV uses little-endian fields; the 44-byte header is the RIFF, fmt and data chunk
        // headers.
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the 36 header bytes plus the
        // data. The fmt fields are PCM format 1, 1 channel, 8000 Hz, a byte rate of 8000, block
        // align 1 and 8 bits per sample.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        File wav = new File(app.getCacheDir(), "beep.wav");
        Files.write(wav.toPath(), b.array());
        return wav;
    }

    @Test
    public void mediaUtilPlaysAShortSoundToTheEndAndReportsAFileItCannotOpen() throws Exception {
        File wav = tinyWav();
        // The shadow player knows media by data source; the file's descriptor is registered under one name.
        DataSource.setFileDescriptorTransform((fd, offset) -> "beep.wav@" + offset);
        // MediaInfo(100, 0) gives a 100 ms duration and no preparation delay; offset 0 matches a
        // descriptor opened at the start of the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("beep.wav@0"), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<String> events = new ArrayList<>();
        // getInstance is called once, and its player is compared before and after getDuration.
        MediaUtil media = MediaUtil.getInstance();
        media.setEventListener(new MediaUtil.EventListener() {
            @Override
            public void onPrepare() {
                events.add("prepare");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        });
        // Asking a duration leaves the shared player, and its listeners, in place.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///beep.wav"), new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaPlayer shared = media.getPlayer();
        assertEquals(100, media.getDuration("file:///beep.wav", app));
        // A source with no registered media info gives -1 instead of a duration.
        assertEquals(-1, media.getDuration("file:///missing.wav", app));
        assertSame(shared, media.getPlayer());
        media.play(wav);
        assertTrue(media.isPlay());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media.getPlayer()).getState());
        // 200 ms is past the 100 ms length, so completion has run: playing is off, and stop is the
        // last event.
        idleFor(200);
        assertFalse(media.isPlay());
        assertEquals("stop", events.get(events.size() - 1));

        events.clear();
        media.play(new File(app.getCacheDir(), "missing.wav"));
        // A file that cannot be opened reports only error, with no prepare or stop event.
        assertEquals(Arrays.asList("error"), events);
        assertFalse(media.isPlay());
    }

    @Test
    public void shareBuildsEachPlatformsShareWithItsImageRule() {
        Map<String, HashMap<String, Object>> shared = new HashMap<>();
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                shared.put(platform.getName(), res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
        // The fifth argument chooses the image. Null for QQ makes a logo file in the external
        // cache, and project_share for QZone writes shareIcon.png. A URL for Sina is passed
        // through as the image URL, and the last two calls pass discount_coupon and project_share.
        ShareUtility.shareQQ(app, "BP", "http://s/p/1", "text", null, "site", "http://s", listener);
        ShareUtility.shareQZone(app, "BP", "http://s/p/1", "text", "project_share", "site", "http://s", listener);
        ShareUtility.shareSina(app, "BP", "http://s/p/1", "text", "http://s/i.png", "site", "http://s", listener);
        ShareUtility.shareWeChatFriend(app, "BP", "http://s/p/1", "text", "discount_coupon", "site", "http://s", listener);
        ShareUtility.shareWeChatRoom(app, "BP", "http://s/p/1", "text", "project_share", "site", "http://s", listener);

        Map<String, Object> qq = shared.get(QQ.NAME);
        assertEquals(Arrays.asList("BP", "http://s/p/1", "text", "site", "http://s"),
                Arrays.asList(qq.get("title"), qq.get("titleUrl"), qq.get("text"), qq.get("site"), qq.get("siteUrl")));
        File logo = new File((String) qq.get("imagePath"));
        assertEquals(app.getExternalCacheDir().getAbsoluteFile(), logo.getParentFile());
        assertTrue(logo.length() > 0);
        File icon = new File((String) shared.get(QZone.NAME).get("imagePath"));
        assertEquals("shareIcon.png", icon.getName());
        assertTrue(icon.length() > 0);
        Map<String, Object> sina = shared.get(SinaWeibo.NAME);
        assertEquals(Arrays.asList("http://s/p/1", "http://s/i.png", Platform.SHARE_WEBPAGE),
                Arrays.asList(sina.get("url"), sina.get("imageUrl"), sina.get("shareType")));
        assertEquals("http://s", shared.get(Wechat.NAME).get("url"));
        Map<String, Object> moments = shared.get(WechatMoments.NAME);
        // For Moments with project_share the image is a fixed web address rather than a local
        // file.
        assertEquals(Arrays.asList("http://s/p/1", "http://cdn.example/weixin/Crowdfunding/iconT/tuxiao.jpg"),
                Arrays.asList(moments.get("url"), moments.get("imageUrl")));
    }
}
