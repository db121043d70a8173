package obdano.com.instrumentsearch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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

    /** Runs the main looper, letting replies from the server arrive, until the condition holds (at most 10 s). */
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
            looper.idle();
        }
    }

    /** Lets the main looper's clock run forward. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
