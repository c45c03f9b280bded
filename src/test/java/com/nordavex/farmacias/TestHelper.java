package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nordavex.farmacias.data.cache.FACache;
import com.nordavex.farmacias.data.datamanager.FADataManager;
import com.nordavex.farmacias.feedserver.FeedServer;
import com.nordavex.farmacias.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the tests: the feed server stand-in, the LocalActivityManager switch of
 * this Robolectric version, a fresh data manager for each test and waiting for background work.
 */
public final class TestHelper {

    public static final File DATA = new File("stubs/feedserver/data");

    private static FeedServer server;

    private TestHelper() {
    }

    /** Starts the feed server on the shipped data, forgets loaded data and allows hosted activities. */
    public static void setUp() throws Exception {
        if (server == null) {
            useServer(new FeedServer(DATA));
        }
        setStatic(FADataManager.class, "instance", null);
        // The image cache starts empty, in this test's own external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(FACache.class, "instance", null);
        allowLocalActivities();
    }

    public static void useServer(FeedServer feedServer) {
        stopServer();
        server = feedServer;
        server.useAsProxy();
    }

    public static FeedServer server() {
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * LocalActivityManager.startActivity fails on this Robolectric SDK unless the SDK sandbox
     * feature flags answer false.
     */
    public static void allowLocalActivities() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        setStatic(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(featureFlags.getClassLoader(),
                new Class<?>[] {featureFlags}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until no other thread runs the app's code or an AsyncTask and nothing waits on the
     * main looper, so that no screen of a test posts into the next one while Robolectric sets it up.
     */
    public static void finishBackgroundWork() {
        waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.nordavex.farmacias.")
                        || frame.getClassName().startsWith("com.arellomobile.") || frame.getClassName().startsWith("android.os.AsyncTask")))
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Taps a home button and starts the screen it asks for, as the system would. */
    public static <T extends Activity> T openFromHome(int buttonId, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for an alert dialog and gives its message. */
    public static String dialogMessage() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
