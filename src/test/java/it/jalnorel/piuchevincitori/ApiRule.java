/*
 * Gives each test a local HTTP server over a fresh temporary folder and points ApiClient at it
 * through the system property. Tests fill the folder with put before the app asks for data, can
 * swap in a server with one fixed answer through answerAll, or stop serving to simulate a dead
 * network. The static helpers drive Robolectric: waitFor pumps the main looper until background
 * work shows up, openEntry starts MainActivity on a drawer entry, and shown and snackbarText
 * inspect what is visible.
 */
package it.jalnorel.piuchevincitori;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.util.ApiClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stubs.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the API stand-in on 127.0.0.1 over a temporary folder of content that a test writes. */
public class ApiRule extends ExternalResource {

    public Path folder;
    private ApiServer server;
    private HttpServer fixed;

    @Override
    protected void before() throws IOException {
        folder = Files.createTempDirectory("api");
        // Port 0 leaves the choice of a free port open; the port in use is read back with getPort
        // below.
        server = new ApiServer(0, folder);
        server.start();
        // The address ends with a slash because ApiClient appends paths straight onto it; the
        // property is process-wide, so each test's before overwrites the previous one.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Public so a test can cut the server partway through; after calls it again at the end.
     */
    public void stop() {
        server.stop();
        if (fixed != null) {
            fixed.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this body. */
    public void answerAll(String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // An earlier fixed server is stopped first; the new one binds the loopback address on a
        // free port, and its root context matches every path.
        if (fixed != null) {
            fixed.stop(0);
        }
        fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixed.createContext("/", exchange -> {
            // A length of -1 tells HttpServer there is no body, since 0 would mean a chunked reply
            // of unknown length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + fixed.getAddress().getPort() + "/");
    }

    /** Writes ITEM.json (the JSON given) into the category's folder. */
    public ApiRule put(String category, int id, String json) throws IOException {
        // createDirectories accepts nested categories such as shop/products/3 and folders that
        // already exist; e.g. put("photogallery", 2, ...) writes photogallery/2.json, replacing
        // any earlier file.
        Path dir = folder.resolve(category);
        Files.createDirectories(dir);
        Files.write(dir.resolve(id + ".json"), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Runs the main looper, waiting on background work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper so posted results run, checks the condition, fails
        // after ten seconds and otherwise sleeps 20 ms to let background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity and selects a drawer entry. */
    public static MainActivity openEntry(int entry) {
        // setup takes the activity through create, start and resume before the drawer entry is
        // selected as if tapped.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        return activity;
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view inside a hidden layout counts
        // as not shown.
        return view != null && view.isShown();
    }

    public static String snackbarText(Activity activity) {
        // Looks up the design library's snackbar text id; null means no snackbar is on screen.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
