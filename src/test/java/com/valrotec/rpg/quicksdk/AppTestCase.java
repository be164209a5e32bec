/*
 * Base for the Robolectric tests: one loopback HTTP server per test class answers the version
 * file, the APK and the stats push, and each test points PublicDef's addresses at it before
 * starting MainActivity through an ActivityController. Helpers reach into what the activity shows
 * (the loading overlay on the window manager, its tip, the latest dialog) and into the engine held
 * in its nativeAndroid field. Static fields are shared between the server's handler thread and the
 * test thread, hence the volatile and copy-on-write types.
 */
package com.valrotec.rpg.quicksdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as Android does, against a local server for the version file, the APK and the stats push. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static HttpServer server;
    /** The version file's body; null answers 404. */
    static volatile String version;
    /**
     * Query strings of /push requests in arrival order; the handler thread adds them and the tests
     * read them.
     */
    static final List<String> pushed = new CopyOnWriteArrayList<>();
    /** The version file is answered once this is released. */
    static volatile CountDownLatch versionHeld = new CountDownLatch(0);
    static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);

    ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which pointAtServer reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/version.txt")) {
                // With a raised latch the handler thread waits up to five seconds, keeping the
                // activity in its version-check state.
                await(versionHeld);
            }
            // /version.txt answers the current version or, when that is null, falls through to
            // 404; /game.apk answers APK; /push answers {}; any other path, such as /missing.apk,
            // is 404.
            byte[] body = path.equals("/version.txt") && version != null ? version.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/game.apk") ? APK : path.equals("/push") ? "{}".getBytes() : null;
            if (path.equals("/push")) {
                pushed.add(exchange.getRequestURI().getQuery());
            }
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (body != null) {
                    os.write(body);
                }
            }
        });
        server.start();
    }

    static void await(CountDownLatch latch) {
        try {
            // The timeout result is ignored, so a latch that is never released only delays the
            // answer by five seconds.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() {
        String base = "http://localhost:" + server.getAddress().getPort();
        PublicDef.APK_VER_FILE = base + "/version.txt";
        PublicDef.PUSH_DATA_URL = base + "/push";
        PublicDef.GAME_URL = base + "/index.html";
        // These statics outlive one test, so each test starts with a 404 version file and no
        // pushes. versionHeld is not reset here; a test that raises it releases it itself.
        version = null;
        pushed.clear();
        // 0x20000 is OpenGL ES 2.0 in reqGlEsVersion's form, with the major version in the high 16
        // bits, and the activity needs it to start.
        setGlEsVersion(0x20000);
    }

    static void setGlEsVersion(int glEsVersion) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    MainActivity start() {
        // setup drives create, start and resume, so the activity is visible when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The loading overlay that the activity put on the window manager, or null. */
    View overlay() {
        ShadowWindowManagerImpl wm = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.label_tip) != null) {
                return view;
            }
        }
        return null;
    }

    String tip() {
        return ((TextView) overlay().findViewById(R.id.label_tip)).getText().toString();
    }

    EgretNativeAndroid game() {
        // Reads the private field by name, so renaming it in MainActivity breaks every test that
        // uses game().
        return ReflectionHelpers.getField(controller.get(), "nativeAndroid");
    }

    /** Clicks a button of the latest dialog and lets the main looper run the click. */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Button clicks post their work to the main looper, which runs it here only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Sleeping lets the OkHttp and server threads make progress; idling then runs what
            // they posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited five seconds", condition.getAsBoolean());
    }
}
