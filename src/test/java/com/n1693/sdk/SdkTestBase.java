/*
 * Provides the shared setup for the SDK tests: a local SdkServer whose address is passed to the
 * SDK, and a reset of process-wide singletons before each test. It also gives helpers to launch
 * the game, wait on the main looper, read private fields, inspect logs and toasts, and fetch
 * request bodies the server received. Subclasses use main, controller and server directly.
 */
package com.n1693.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornezo.gp.MainActivity;
import com.n1693.server.SdkServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against one stand-in server per test run, with the SDK's process-wide state
 * cleared before each test, as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Started by the first test that finds it null, and reused after that.
     */
    protected static SdkServer server;
    /**
     * JSON text of the init answer as it was when the server first started, used to restore it.
     */
    private static String initAnswer;

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void freshProcess() throws Exception {
        // The base url property is set before any SDK code runs, so that requests go to this
        // server.
        if (server == null) {
            server = new SdkServer().start();
            System.setProperty("n1693.base_url", server.url());
            initAnswer = server.init().toString();
        }
        // Each key of the saved answer is written back, undoing changes that earlier tests made to
        // those keys.
        JSONObject fresh = new JSONObject(initAnswer);
        for (java.util.Iterator<String> keys = fresh.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.init().put(key, fresh.get(key));
        }
        // Nulling these static singletons makes their next use build a fresh instance, so no
        // login, ad or billing state carries over between tests.
        for (String[] field : new String[][]{
                {"com.n1693.sdk.N1693Sdk", "n1693Sdk"},
                {"com.n1693.sdk.helper.N1693LocalSaveHelper", "instance"},
                {"com.n1693.sdk.helper.GoogleAdHelper", "instance"},
                {"com.n1693.sdk.helper.BillingClientHelper", "billingClient"},
                {"com.n1693.sdk.ui.view.FloatingView", "instance"},
                {"com.facebook.login.LoginManager", "instance"},
                {"com.bumptech.glide.Glide", "glide"}}) {
            setStatic(Class.forName(field[0]), field[1], null);
        }
        ((List<?>) getStatic(Class.forName("com.android.billingclient.api.BillingClient"), "owned")).clear();
    }

    /**
     * getDeclaredField looks only at the class given, so cls must be the class that declares the
     * field, not a subclass.
     */
    protected static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object get(Object target, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Runs the main looper until the condition holds; server answers arrive through it.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds of wall time are allowed; fail then throws AssertionError, which ends
        // the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Posted work, including server answers, runs only when the looper is idled; the short
            // sleep lets background threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Launches the game as the launcher does and waits for init to answer.
     */
    protected MainActivity startGame() {
        // setup drives the activity through create, start and resume. The wait then accepts any
        // status containing "init", whether success or not.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> status().contains("init"));
        return main;
    }

    /**
     * What the game's SDK callback has reported so far.
     */
    protected String status() {
        // The game shows its callback reports in a TextView that is the first child of the content
        // view.
        return ((TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    protected void waitForStatus(String line) {
        waitFor(() -> status().contains(line));
    }

    protected static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or when a different activity was.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Messages logged under the tag, in order, as recorded by ShadowLog.
     */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(java.util.stream.Collectors.toList());
    }

    protected static boolean logged(String tag, String prefix) {
        return logs(tag).stream().anyMatch(msg -> msg.startsWith(prefix));
    }

    protected static String lastTip() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The most recent body received on the path, or null when none has arrived.
     */
    protected static JSONObject last(String path) {
        List<JSONObject> got = server.received(path);
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    protected static void click(View view) {
        view.performClick();
        // Idling runs anything the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
