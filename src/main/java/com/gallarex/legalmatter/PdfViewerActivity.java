/*
 * Shows a PDF described by the PdfFile in the intent extra "pdfViewer", cached as its name plus
 * ".pdf" in the external cache directory. On Android M and later, write permission is requested
 * first, and loading waits for onRequestPermissionsResult. If the permission is refused, back is
 * triggered. A cached file opens directly; otherwise an AsyncTask downloads it behind a progress
 * dialog and opens it when finished. onDestroy deletes the cached file, so the cache lasts only as
 * long as this activity instance.
 */
package com.gallarex.legalmatter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.gallarex.legalmatter.model.PdfFile;
import com.gallarex.legalmatter.tools.PrefsUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfViewerActivity extends AppCompatActivity{

    private PDFView pdfView;
    private SweetAlertDialog progressDialog;
    /**
     * A compile-time constant is needed because the value is used as a case label in
     * onRequestPermissionsResult.
     */
    private final int storagePermissionRequestCode = 10;
    private PdfFile pdfInfo;
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        // The dialog cannot be cancelled by the user. It is shown in onPreExecute and dismissed in
        // onPostExecute.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc");
        progressDialog.setCancelable(false);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            }
            else
                loadPdf();
        }
        else
            loadPdf();
    }

    private void loadPdf(){
        pdfInfo = (PdfFile) getIntent().getSerializableExtra("pdfViewer");
        totalSize = pdfInfo.pageCount;
        boolean exists = (new File(getExternalCacheDir() + "/" + pdfInfo.name + ".pdf")).exists();
        if (exists) {
            File pdfFile = new File(getExternalCacheDir() + "/" + pdfInfo.name + ".pdf");
            pdfView.fromFile(pdfFile).load();
        } else {
            String url = pdfInfo.path;
            // The download writes to the same cache path that onPostExecute checks before opening
            // the file.
            new PdfDownloadTask().execute(url);
        }
    }

    @Override
    protected void onDestroy() {
        // pdfInfo stays null when loadPdf never ran, for example after the permission was refused,
        // so there is no file to delete.
        if (pdfInfo != null) {
            File pdfFile = new File(getExternalCacheDir() + "/" + pdfInfo.name + ".pdf");
            pdfFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case storagePermissionRequestCode: {
                // The Android framework may deliver an empty result array when the request is
                // interrupted, and that case is treated as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    loadPdf();

                } else {
                    onBackPressed();
                }
                return;
            }
        }
    }

    private final class PdfDownloadTask extends AsyncTask<String, String, String> {

        /**
         * The connection is opened once only to read the content length, and the bytes are then
         * read through url.openStream into 1 KB chunks. Progress is a whole percentage: 512 KB of
         * 2048 KB gives 25. If the reported length is 0, the long division throws
         * ArithmeticException, and the catch deletes the file.
         */
        private String downloadFile(String... strings){
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try  {
                URL url = new URL(strings[0]);

                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                int fileLength = urlConnection.getContentLength();

                inputStream = new BufferedInputStream(url.openStream(), 8192);
                outputStream = new FileOutputStream(getExternalCacheDir() + "/" + pdfInfo.name + ".pdf");

                byte data[] = new byte[1024];
                long total = 0;
                int byteCount;
                while ((byteCount = inputStream.read(data)) != -1) {
                    total += byteCount;
                    int progress = (int)(total * 100 / fileLength);
                    publishProgress("" + progress);
                    outputStream.write(data, 0, byteCount);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                // Failures are logged and the partial file is deleted, so onPostExecute, which
                // opens the file only if it exists, opens nothing.
                Log.e("Error: ", e.getMessage());
                new File(getExternalCacheDir() + "/" + pdfInfo.name + ".pdf").delete();
            } finally {
                // The streams are closed on failure too.
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {
                }
            }

            // The result is always null. onPostExecute judges success only by whether the file
            // exists.
            return null;
        }

        @Override
        protected String doInBackground(String... strings) {
            return downloadFile(strings);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {

            progressDialog.setContentText("\u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f!");
            // The percentage is not shown in the dialog, which keeps a fixed message. It is stored
            // with PrefsUtils under "progress", parsed back from the String that publishProgress
            // carried.
            PrefsUtils.saveInt("progress", Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed whether or not the download succeeded. Only freshly
            // downloaded files get 10 units of page spacing; cached files open with the default.
            progressDialog.dismissWithAnimation();
            File pdfFile = new File(getExternalCacheDir() + "/" + pdfInfo.name + ".pdf");
            if(pdfFile.exists()) {
                pdfView.fromFile(pdfFile).spacing(10).load();
            }
        }

    }

}
