/*
 * Runs the app's launch path under Robolectric and reports what the first real screen shows. start
 * brings up StandInServer through AppRun, builds SplashActivity from the package's launch intent,
 * and waits on the main looper until that activity asks for another screen. It then starts
 * Main3Activity from that intent and waits until the home list holds items. The window's view tree
 * is printed by print and drawn into a PNG. The server is stopped in finally, so it is stopped
 * even when a wait times out.
 */
package obdano.com.instrumentsearch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import obdano.com.instrumentsearch.login.SplashActivity;
import obdano.com.instrumentsearch.main.Main3Activity;
import obdano.com.instrumentsearch.stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the device would: the stand-in server, then the launcher activity
 * (SplashActivity) under Robolectric, then the screen it opens. Prints what that screen shows and
 * saves a screenshot to target/start-screenshot.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            // peekNextStartedActivity only looks at the queued intent and leaves it there, so
            // startNext can take it off the queue and check that it names Main3Activity.
            AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Activity home = AppRun.startNext(app, Main3Activity.class).get();
            RecyclerView list = home.findViewById(R.id.recyclerView);
            // Waits for at least two items, not just a set adapter, so the capture is not taken of
            // an empty list.
            AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
            // Half a second more of looper time lets work posted to the main looper in that window
            // run before the capture.
            AppRun.idleFor(500);
            View root = home.getWindow().getDecorView();
            System.out.println("Screen: " + home.getClass().getSimpleName());
            print(root);
            // The qualifiers set a 360dp by 720dp display at xhdpi's 2x density, which is 720 by
            // 1440 pixels. NATIVE graphics mode makes draw paint real pixels into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and the target folder must
            // already exist or FileOutputStream throws.
            File file = new File("target/start-screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints each non-empty TextView in tree order. A view that is not
     * VISIBLE is skipped together with its children, so INVISIBLE and GONE subtrees print nothing.
     * Buttons and EditTexts are TextViews, so their labels appear too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
