package obdano.com.instrumentsearch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import obdano.com.instrumentsearch.stubserver.StandInServer;
import obdano.com.instrumentsearch.util.Retrofit2Util;

import static org.robolectric.Shadows.shadowOf;

/** Test support: starts the stand-in server, points the app at it and drives the main looper. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-in server on a free loopback port and points the app's base-URL setting at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        server.start(0);
        Retrofit2Util.setBaseUrl(server.baseUrl());
        return server;
    }

    /** Calls the server as the app does (POST, query parameters) and returns the reply's JSON. */
    public static JsonObject call(StandInServer server, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }

    /** Logs the phone in on the server with the SMS code it issued and returns the new token. */
    public static String login(StandInServer server, String phone) throws Exception {
        call(server, "sendsmsvcode?phone=" + phone);
        return call(server, "client/phonevlogin?phone=" + phone + "&smsvcode=" + server.lastSmsCode(phone))
                .getAsJsonObject("data").get("token").getAsString();
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s), letting replies from the server
     * arrive; the looper's clock moves on with the real time that passes, as the app's own timing reads
     * the real clock.
     */
    public static void idleUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 10_000_000_000L;
        looper.idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            looper.idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the main looper's clock run forward. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags a finger over the view from (x, y) by (dx, dy), in ten moves 10 ms apart, and lifts it. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Starts the screen the activity last asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startNext(Application app, Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }
}
