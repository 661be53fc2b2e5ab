/*
 * Covers a law file's details sheet, opening a free file in PdfViewerActivity, the login prompt
 * for a logged-out user and opening a file with a subscription. It navigates with LawTest's tap
 * helper and list ids, and opened checks that the next started intent targets PdfViewerActivity
 * and carries a PdfFile with the expected name under the "pdfViewer" extra. The viewer test builds
 * the activity twice from one intent: first it checks that the file is cached under the external
 * cache dir and deleted on destroy, then that a dropped download leaves no file and opens nothing.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.BackendStandIn;
import com.gallarex.legalmatter.adapter.PdfsAdapter;
import com.gallarex.legalmatter.model.PdfFile;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Jobs 4 and 5: a file's details sheet, the login and subscription gate, and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    static PdfFile opened(String name) {
        Intent i = AppDriver.nextStarted();
        assertEquals(PdfViewerActivity.class.getName(), i.getComponent().getClassName());
        // The PdfFile travels as a Serializable extra, so the cast fails if another type was put
        // there.
        PdfFile f = (PdfFile) i.getSerializableExtra("pdfViewer");
        assertEquals(name, f.name);
        return f;
    }

    @Test
    public void detailsSheet() throws Exception {
        MainActivity m = AppDriver.startUp();
        // Tapping category 0 opens a list whose second item has a details button.
        LawTest.tap(m, LawTest.CATS, 0);
        ((RecyclerView) m.findViewById(LawTest.PDFS)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_recycler_pdfs_rv_details).performClick();
        AppDriver.settle();
        String sheet = AppDriver.dialogText();
        // Passing sheet as the message prints the whole sheet text if the check fails.
        assertTrue(sheet, sheet.startsWith("شرح مواد قانون مدنی همراه با نمونه آرای دادگاه"));
        assertTrue(sheet, sheet.contains("\n۱۳۹۷/۰۱/۲۳\n")); // 2018-04-12
    }

    @Test
    public void freeFileOpensInViewer() throws Exception {
        MainActivity m = AppDriver.startUp();
        LawTest.tap(m, LawTest.CATS, 1);
        LawTest.tap(m, LawTest.LIST, 0);
        // Peeking leaves the intent queued so opened can still take it, and the peeked intent is
        // reused to build the viewer twice.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PdfFile f = opened("متن قانون کار");
        // The storage permission is granted before the viewer is built, so its setup runs with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PdfViewerActivity> c = Robolectric.buildActivity(PdfViewerActivity.class, i).setup();
        PDFView view = c.get().findViewById(R.id.pdfView);
        // The expected cache path is the file's name plus ".pdf" in the activity's external cache
        // dir.
        File cached = new File(c.get().getExternalCacheDir(), f.name + ".pdf");
        // The download runs asynchronously, and the PDFView gets a file only once it ends.
        AppDriver.waitFor(() -> view.getFile() != null);
        assertEquals(cached.getPath(), view.getFile().getPath());
        assertTrue(cached.length() > 0);
        c.destroy();
        // Destroying the activity deletes the cached file.
        assertFalse(cached.exists());

        // A download that drops halfway leaves no file, and nothing opens.
        BackendStandIn.setDropping(true);
        c = Robolectric.buildActivity(PdfViewerActivity.class, i).setup();
        PDFView dropped = c.get().findViewById(R.id.pdfView);
        // Settles on every poll so queued main-thread work runs, and waits until the latest dialog
        // is no longer showing.
        AppDriver.waitFor(() -> { AppDriver.settle(); return !ShadowDialog.getLatestDialog().isShowing(); });
        assertNull(dropped.getFile());
        // A download broken partway leaves no partial file in the cache.
        assertFalse(cached.exists());
    }

    @Test
    public void loggedOutAsksLogin() throws Exception {
        MainActivity m = AppDriver.startUp();
        LawTest.tap(m, LawTest.CATS, 0);
        // Tapping position 0 of CATS twice reaches a deeper list.
        LawTest.tap(m, LawTest.CATS, 0);
        // Item 1 there requires login, so an alert appears instead of the viewer.
        LawTest.tap(m, LawTest.LIST, 1);
        assertTrue(AppDriver.dialogText().contains("کاربر گرامی برای مشاهده این فایل باید وارد شوید"));
        LawTest.confirm();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void subscribedOpens() throws Exception {
        // selectedPosition is static and outlives tests, so it is reset first and later must equal
        // the tapped position 1.
        PdfsAdapter.selectedPosition = 0;
        // The subscription is set before the login is stored and start-up runs, so the session
        // already has it.
        BackendStandIn.setSubscribed("demo@example.com", true);
        AppDriver.storeLogin("demo@example.com", "demo1234");
        MainActivity m = AppDriver.startUp();
        LawTest.tap(m, LawTest.CATS, 0);
        LawTest.tap(m, LawTest.PDFS, 1);
        opened("شرح قانون مدنی");
        assertEquals(1, PdfsAdapter.selectedPosition);
    }
}
