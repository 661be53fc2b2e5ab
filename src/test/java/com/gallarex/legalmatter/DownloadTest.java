/*
 * Drives the download screen of the first slide deck for a user with slide access. Screen records
 * what the progress ring and line draw instead of painting, arc() reads the ring's current arc,
 * and wait steps the clock while the Choreographer is paused. Together they let the ring's phases
 * be sampled at known times. The download's AsyncTask is held back so the ring can be watched
 * before the task runs on a real thread.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendStandIn;
import com.github.beltavex.FABProgressCircle;
import com.github.beltavex.progressarc.ProgressArcView;
import com.github.beltavex.progressarc.drawable.ProgressArcDrawable;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 9: a deck's download screen downloads it with the ring and line, then opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Records the last arc (start, sweep, alpha) and text drawn on it. */
    static final class Screen extends Canvas {
        float[] arc;
        String text;

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
            // Keeps only the latest call, with alpha stored as a float so all three values fit one
            // array.
            arc = new float[]{start, sweep, paint.getAlpha()};
        }

        @Override
        public void drawText(String t, float x, float y, Paint paint) {
            text = t;
        }
    }

    MainActivity main;
    ProgressArcDrawable arc;

    /**
     * Returns null if the drawable drew no arc on this frame.
     */
    float[] arc() {
        Screen s = new Screen();
        arc.draw(s);
        return s.arc;
    }

    /** Lets time pass frame by frame. */
    static void wait(int ms) {
        // Idles in 10 ms steps rather than one jump, so each step's frame work runs at its own
        // time; wait(150) makes 15 steps.
        for (int t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    void openFirstDeck() {
        ((ViewGroup) main.findViewById(R.id.fragment_ppt_recyclerview)).getChildAt(0)
                .findViewById(R.id.item_recycler_rv_download).performClick();
        AppDriver.settle();
    }

    /** A user with access opens the first deck's download screen. */
    void openDeckWithAccess() throws Exception {
        // freshApp resets the BackendStandIn content, so access must be granted after it and
        // before log-in and start-up read the user.
        AppDriver.freshApp();
        BackendStandIn.setPptAccess(SlidesTest.DEMO, true);
        AppDriver.storeLogin(SlidesTest.DEMO, "demo1234");
        main = AppDriver.startUp();
        SlidesTest.openSlides(main);
        openFirstDeck();
    }

    @Test
    public void downloadsOpensAndGoesBack() throws Exception {
        openDeckWithAccess();
        // One back stack entry: the download screen pushed over the slides list.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(AppDriver.texts(main.findViewById(R.id.activity_main_container))
                .startsWith(SlidesTest.DECK + "\nاسلایدهای درس حقوق مدنی ۱.\n"));

        // Holds the download and steps frames with the clock, to watch the ring.
        ShadowChoreographer.setPaused(true);
        View fab = main.findViewById(R.id.fragment_download_fab);
        // The tap only asks for storage; nothing downloads until onRequestPermissionsResult is
        // called by hand below.
        fab.performClick();
        // The fab asks for storage; "Allow" reaches the activity, which hands it on, and the download starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Runnable> held = new ArrayList<>();
        // Collects the download task's runnable instead of running it, so the ring can be sampled
        // before any bytes arrive; the executor is restored right after so later tasks run
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowPausedAsyncTask.overrideExecutor(null);
        ProgressArcView ring = ((FABProgressCircle) main.findViewById(R.id.fragment_download_progress_fab)).progressArc;
        arc = ring.getDrawable();
        // Invisible at first and visible after 150 ms, so the ring appears with a delay.
        assertEquals(View.INVISIBLE, ring.getVisibility());
        wait(150);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertTrue(arc.isRunning());
        float[] a0 = arc();
        wait(500);
        float[] a1 = arc();
        assertTrue(a1[0] > a0[0] && a1[1] > a0[1]); // spins, sweep grows
        wait(1200);
        assertTrue(arc()[1] < a1[1]); // then shrinks slowly
        // Runs the held download on its own thread; waitFor idles the looper so its results reach
        // the screen.
        new Thread(held.get(0)).start();
        // The fab's tag holds its current icon; ic_eye marks a finished download.
        AppDriver.waitFor(() -> (int) fab.getTag() == R.drawable.ic_eye);
        assertFalse(arc.isRunning());
        Screen line = new Screen();
        // The line is drawn into a Screen even though it is GONE, to read the last text it showed.
        main.findViewById(R.id.fragment_download_progress_bar).draw(line);
        assertEquals("100%", line.text);
        assertEquals(View.GONE, SlidesTest.vis(main, R.id.fragment_download_progress_bar));
        File deck = new File(main.getExternalCacheDir(), SlidesTest.DECK + ".ppt");
        assertEquals(512, deck.length());
        wait(500);
        float[] fading = arc();
        assertTrue(fading[2] > 0 && fading[2] < 255); // the fast shrink fades it
        wait(1000);
        float[] end = arc();
        wait(300);
        // Equal arcs 300 ms apart, with zero tolerance, show that nothing advances any more.
        assertArrayEquals(end, arc(), 0); // and the spin has ended
        assertEquals(0, end[2], 0);
        // Unpaused so later settle and waitFor calls run frames normally.
        ShadowChoreographer.setPaused(false);

        main.findViewById(R.id.fragment_download_btn_download_wps).performClick();
        // The WPS button opens its download link in a view intent.
        assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("http://api-server.example/android/download/wps"))
                .filterEquals(AppDriver.nextStarted()));

        // No app for slides: a warning; with one: the file opens in it.
        shadowOf(main.getApplication()).checkActivities(true);
        fab.performClick();
        AppDriver.settle();
        assertTrue(AppDriver.dialogText().contains("نرم افزاری برای باز کردن فایل پاورپوینت"));
        // filterEquals compares action, data, type, categories and component, so the registered
        // intent must match the one the screen builds.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(deck), "application/vnd.ms-powerpoint");
        ResolveInfo office = new ResolveInfo();
        office.activityInfo = new ActivityInfo();
        office.activityInfo.packageName = "office";
        office.activityInfo.name = "office.Viewer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(open, office);
        fab.performClick();
        assertTrue(open.filterEquals(AppDriver.nextStarted()));

        // Back returns to the list; the deck now opens with the eye at once.
        main.onBackPressed();
        AppDriver.settle();
        // Finding another deck's title shows that the slides list is back.
        assertTrue(AppDriver.texts(main.findViewById(R.id.activity_main_container)).contains("حقوق کار"));
        openFirstDeck();
        assertEquals(R.drawable.ic_eye, (int) main.findViewById(R.id.fragment_download_fab).getTag());
        assertEquals(View.GONE, SlidesTest.vis(main, R.id.fragment_download_progress_bar));
    }

    /** The network drops halfway through the download. */
    @Test
    public void aDroppedDownloadAlertsLeavesNoFileAndCanBeTriedAgain() throws Exception {
        openDeckWithAccess();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackendStandIn.setDropping(true);
        View fab = main.findViewById(R.id.fragment_download_fab);
        fab.performClick();
        AppDriver.waitFor(() -> AppDriver.dialogText().contains("ارتباط اینترنت دچار اشکال است"));
        // -1 is the tag the fab holds after the failure; the next tap below still starts a
        // download.
        assertEquals(-1, (int) fab.getTag());
        File deck = new File(main.getExternalCacheDir(), SlidesTest.DECK + ".ppt");
        assertFalse(deck.exists());
        // With the network back, a tap downloads it.
        BackendStandIn.setDropping(false);
        fab.performClick();
        AppDriver.waitFor(() -> (int) fab.getTag() == R.drawable.ic_eye);
        // 512 bytes, the same full size as in the first test.
        assertEquals(512, deck.length());
    }
}
