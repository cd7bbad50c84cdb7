/*
 * Base class for the app's Robolectric tests. Before each test it starts a JDK HttpServer on a
 * free loopback port that serves the files map, points ApiManager at it, and loads the default
 * preferences. After each test it stops the server. The helpers run the main looper until a
 * condition holds, lay windows out at screen size, press dialog buttons and gather visible texts,
 * so tests can check what the screen shows.
 */
package com.jalvidex.sevenm3u;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidex.sevenm3u.Api.ApiManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: a server on 127.0.0.1 with the files a test writes, ApiManager pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Maps a request path to a response body. It is concurrent because server threads read it
     * while the test thread writes it.
     */
    protected final Map<String, String> files = new ConcurrentHashMap<>();
    /**
     * Records each request's path plus query, in the order they arrive. The copy-on-write list
     * lets the test read it while handler threads append.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected HttpServer server;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. url() reads back the actual port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            // The body is looked up by path alone. A query such as ?cmd=epg&url=... does not
            // change the answer, though it is still logged above.
            String body = files.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A missing file gets 404 with no body. A length of -1 tells HttpServer no body
            // follows, because 0 would mean chunked. So a file stored as "" is answered 200 with
            // an empty body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // A cached pool lets the playlist, stream and guide downloads be answered at the same
        // time, so one slow reply does not hold up the rest.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // This is set after start so the port is known. The base ends in "/" for the paths the API
        // appends.
        ApiManager.BASE_URL = url("/");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper, with time passing, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Same loop as AppStart.waitFor but capped at 10 s. It ends with an assertion, so a
        // condition still false fails the test with "timed out".
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        // Runs only the main-looper tasks already due, without moving its clock. Delayed posts
        // such as the hide timers stay pending until a test calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a window out at 1280x720, so that lists make their rows. */
    protected static void layout(View root) {
        // EXACTLY specs force the window to 1280x720 whatever its content wants. Before a layout a
        // ListView has no child rows, and getChildAt returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
    }

    protected static AlertDialog dialog() {
        // The cast assumes the latest dialog is the support AlertDialog. Any other dialog type
        // there throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog. */
    protected static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The texts shown in a view tree, one a line. */
    protected static String texts(View view) {
        // A view that is INVISIBLE or GONE contributes nothing, and neither does anything under
        // it. Each view's own visibility is checked as the recursion goes down from the root.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // Empty TextViews are skipped. Buttons are TextViews, so their labels appear too, each on
        // its own line in tree order.
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    protected static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }
}
