// Stand-in for com.github.barteksc:android-pdf-viewer's PDFView, which no registry serves (the
// served fork renders through native code built for Android only). It cannot render a page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * PDF view stand-in. load() checks that the file begins with the PDF signature "%PDF", keeps the
 * file and the page spacing, and draws a blank page, inset by the spacing, with the file's name on
 * it. A file that is not a PDF is logged and not kept, as the real view reports a load error.
 */
public class PDFView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int spacing;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, or null. */
    public File getFile() {
        return file;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (file == null) return;
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(Color.WHITE);
        canvas.drawRect(spacing, spacing, getWidth() - spacing, getHeight() - spacing, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(file.getName(), 2 * spacing, 2 * spacing + paint.getTextSize(), paint);
    }

    public final class Configurator {

        private final File file;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Spacing is used here as raw pixels for the inset, while the library takes it in dp and
         * converts it.
         */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            byte[] head = new byte[4];
            // The signature check and the load run at once on the caller's thread; the library
            // decodes in the background and reports the result later.
            try (InputStream in = new FileInputStream(file)) {
                if (in.read(head) != 4 || !new String(head, "US-ASCII").equals("%PDF"))
                    throw new IOException("Not a PDF file: " + file);
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            PDFView.this.file = file;
            PDFView.this.spacing = spacing;
            invalidate();
        }
    }
}
