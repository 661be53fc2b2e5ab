/*
 * Test helpers that run the app under Robolectric against BackendStandIn. A test calls freshApp in
 * setup, then startUp to go through SplashActivity into MainActivity. After that it taps views,
 * using settle for timed UI work and waitFor for the results of background requests, and it reads
 * outcomes with nextStarted, dialogText and texts. All state touched here is static and shared
 * between tests in the same JVM.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;
import com.gallarex.legalmatter.model.session.NewsRepository;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.model.session.PresentationRepository;
import com.gallarex.legalmatter.model.session.QuestionRepository;
import com.gallarex.legalmatter.model.session.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would under Robolectric, against the backend stand-in: fresh state,
 * waiting for the app's own requests, following the intents it starts, and pictures of screens.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in with its content as shipped, and forgets the app's state. */
    public static void freshApp() throws Exception {
        BackendStandIn.start();
        // reset after start puts back the shipped content, so server-side changes made by an
        // earlier test do not carry over.
        BackendStandIn.reset();
        for (Class<?> c : new Class<?>[]{NewsRepository.class, PartsRepository.class,
                PresentationRepository.class, QuestionRepository.class, UserSession.class}) {
            // Clearing each static instance field drops the object an earlier test left there;
            // MainActivity.exitPending is reset below for the same reason.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MainActivity.exitPending = false;
    }

    /** Runs the main looper until the condition holds, while the app's requests run. */
    public static void waitFor(BooleanSupplier condition) {
        // Real time rather than looper time, since the requests run on other threads; after 20
        // seconds, fail ends the test.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs what those threads posted to the main thread, so the condition
            // sees their results; the sleep gives them time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Lets animations and delayed posts (ripples, dialogs) finish. */
    public static void settle() {
        // Advances the paused main looper's clock by 3 seconds, running every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /** Pulls to refresh: the layout's listener runs as after a drag; waits until it is done. */
    public static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the wait below has something to watch: otherwise isRefreshing is already
        // false and waitFor returns before the listener's work ends.
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Robolectric removes the intent it returns, so successive calls give successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component; setup carries the activity through to the
        // resumed state.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs start-up from the launcher until MainActivity is asked for, and opens it. */
    public static MainActivity startUp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Throws if the splash finished without starting an activity, because open then receives a
        // null intent.
        waitFor(splash::isFinishing);
        return open(nextStarted());
    }

    /** Logs in at the stand-in and stores the token where LoginActivity keeps it. */
    public static void storeLogin(String email, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://www.lawapp.example/android/api/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("email=" + email + "&password=" + password).getBytes("UTF-8"));
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        String token = new org.json.JSONObject(body).getJSONObject("user").getString("token");
        // Stored under the MD5 hash of USER_TOKEN in the SP file; commit writes synchronously, so
        // the next start-up reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0).edit()
                .putString(com.gallarex.legalmatter.tools.security.HashUtils.hash("USER_TOKEN", "MD5"), token)
                .commit();
    }

    /** The newest dialog's text views joined, to read what an alert says. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog exists, so contains checks polled by waitFor stay false instead of
        // throwing.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Every visible TextView's text under the view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Skips the whole subtree of an INVISIBLE or GONE view. The walk is depth-first in child
        // order, so visible texts a then b give a, newline, b, newline; Buttons and EditTexts
        // count as TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    /** Writes a PNG of the view under target/screens. */
    public static void picture(View view, String name) throws Exception {
        // At least 1 by 1, since a view that is not laid out has zero size, which createBitmap
        // rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("stub.out", "target"), "screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
