/*
 * Runs the app inside Robolectric, from Splash through every activity it launches, printing what
 * each screen shows instead of asserting. The loop fills and submits the provisioning form once
 * when a playlist URL is given. It waits for MainActivity to load its channels and, when a guide
 * URL is given, the guide. It then waits for the next started intent, prints the texts and
 * screenshot, and builds the activity that intent names. The run ends when an activity starts
 * nothing within its wait.
 */
package com.jalvidex.sevenm3u;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvidex.sevenm3u.Api.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Not a test: the app's start, with Robolectric as its host. Run with
 * {@code mvn -q test -Dtest=AppStart [-Dplaylist=URL] [-Depg=URL] [-Dapi=URL]}: it starts Splash as
 * the launcher would and each activity the app asks for in turn, types the URLs into the
 * provisioning screen and presses its button, then prints each screen's texts and saves a
 * screenshot of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class AppStart {

    @Test
    public void run() throws Exception {
        // BASE_URL is a static field. It is set before Splash starts so every API call of the run
        // goes to the chosen server, by default a local port.
        ApiManager.BASE_URL = System.getProperty("api", "http://127.0.0.1:8089/");
        String playlist = System.getProperty("playlist");
        // The launcher intent makes Splash start as it would from the home screen. setup takes the
        // activity through create, start and resume before the loop looks at it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(Splash.class, intent).setup().get();
        while (activity != null) {
            if (activity instanceof ProvisioningActivity && playlist != null) {
                ((TextView) activity.findViewById(R.id.playlistUrl)).setText(playlist);
                ((TextView) activity.findViewById(R.id.epgUrl)).setText(System.getProperty("epg", ""));
                activity.findViewById(R.id.btn_activation).performClick();
                // Clearing playlist means the form is filled and submitted only once, even if the
                // provisioning screen comes back.
                playlist = null;
            }
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                waitFor(() -> main.mListChAdapter.getCount() > 0, 30);
                // The guide wait is skipped when no guide URL is given. Otherwise it ends once
                // mEpg has entries and loadStatus is no longer visible, or after 60 s.
                if (!System.getProperty("epg", "").isEmpty())
                    waitFor(() -> main.mEpg != null && main.mEpg.size() > 0
                            && main.findViewById(R.id.loadStatus).getVisibility() != View.VISIBLE, 60);
            }
            final Activity current = activity;
            // MainActivity gets only 1 s to start another activity, while other screens get 20 s
            // to hand off. The wait ends early as soon as a start is queued.
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, current instanceof MainActivity ? 1 : 20);
            show(activity);
            if (activity instanceof MainActivity)
                for (int i = 0; i < ((MainActivity) activity).mListCategories.getCount(); i++)
                    System.out.println("  categoria: " + ((MainActivity) activity).mListCategories.getItemAtPosition(i));
            // getNextStartedActivity takes the queued intent off the queue, unlike the peek above.
            // A null here ends the loop.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The activity is built with the intent itself, so any extras it carries reach the new
            // screen.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs the main looper, with time passing, until the condition holds or the seconds run out. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Unlike Harness.waitFor, this one never fails: a timeout just returns. show calls it with
        // a condition that is always false to get a fixed delay. Each pass moves the looper clock
        // 50 ms but sleeps only 10 ms. Looper time therefore runs ahead of wall time, and delayed
        // posts fire sooner than on a device.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        // The decor view covers the whole window, so the texts and screenshot include the bars
        // around the content.
        View root = activity.getWindow().getDecorView();
        Harness.layout(root);
        waitFor(() -> false, 1); // lets Picasso deliver the logos of the rows just laid out
        System.out.println("== " + name);
        System.out.print(Harness.texts(root).replaceAll("(?m)^", "  "));
        // When a dialog is showing, its texts are printed under the screen's texts, indented one
        // level further.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("  -- dialog");
            System.out.print(Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replaceAll("(?m)^", "    "));
        }
        // Throwable is caught so that a failed drawing or a missing target/ directory prints a
        // note and the run goes on to the next screen.
        try {
            // 1280x720 matches the w1280dp-h720dp-mdpi qualifiers, so at mdpi the bitmap holds the
            // whole laid-out window.
            Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The file is named after the activity class, so a screen seen twice overwrites its
            // first screenshot.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("  (no screenshot: " + e + ")");
        }
    }
}
