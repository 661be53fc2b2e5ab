/*
 * Shows one presentation's title and description, downloads its file into the app's external cache
 * and, once the file is there, opens it with an installed viewer. onViewCreated reads the PptItem
 * from the arguments, checks whether the cached file exists and records the result in the fab's
 * tag. Every later tap reads that tag to choose between openPresentation and startDownload. On
 * Android M and up a tap first asks for the storage permission, and onRequestPermissionsResult
 * resumes the same choice. DownloadTask streams the file in the background, feeds percentages to
 * the progress bar and, on success, switches the fab to the open state.
 */
package com.gallarex.legalmatter.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.beltavex.FABProgressCircle;
import com.github.beltavex.listeners.FABProgressListener;
import com.github.beltavex.progressarc.ProgressArcView;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.PptItem;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;
import com.ldoublem.loadingviewlib.LVLineWithText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Download fragment view to download user selected ppt file
 */

public final class DownloadFragment extends Fragment implements FABProgressListener {

    // declare views
    private LVLineWithText progressBar;
    /**
     * The tag holds either R.drawable.ic_eye (file present, a tap opens it) or -1 (a tap downloads
     * it); onViewCreated always sets it before any click, so the int casts in the listeners always
     * find an Integer.
     */
    private FloatingActionButton fab;
    private Button wpsButton;
    /**
     * This owns the progress arc that DownloadTask shows before the transfer and stops after it.
     */
    private FABProgressCircle progressFab;

    // declare pptInfo
    private PptItem pptInfo;

    // declare storagePermissionRequestCode
    private final int storagePermissionRequestCode = 10000;

    // start file download
    private void startDownload() {
        // pptInfo.path is passed unchanged as the single URL argument that doInBackground reads as
        // aurl[0].
        String url = pptInfo.path;
        new DownloadTask().execute(url);
    }

    // resolve presentation file inside the external cache directory
    private File getPresentationFile() throws IOException {
        // The file is <external cache>/<title>.ppt, and the canonical-path comparison requires it
        // to sit directly in the cache directory: a title like "a/b" makes the parent cache/a, and
        // one with ".." leaves the directory, so both throw IOException.
        File cacheDir = new File(getActivity().getExternalCacheDir() + "/");
        File file = new File(getActivity().getExternalCacheDir() + "/" + pptInfo.title + ".ppt");
        if (!cacheDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile()))
            throw new IOException("Invalid file name: " + pptInfo.title);
        return file;
    }

    // open document into user's mobile
    private void openPresentation() {
        File file;
        try {
            // If the title fails the path check there is nothing to open, so the method returns
            // without any alert.
            file = getPresentationFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A file Uri to the cached file, typed as PowerPoint, so the chooser only offers apps that
        // declare that type.
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(path, "application/vnd.ms-powerpoint");
        try {
            // With no app for the type, startActivity throws ActivityNotFoundException, and a
            // warning alert is shown instead.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UiHelper.showSimpleAlert(getActivity(), AlertType.WARNING, "نرم افزاری برای باز کردن " +
                    "فایل پاورپوینت در گوشی شما وجود ندارد می\u200cتوانید از نرم افزار های مذکور استفاده نمایید");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_download, viewGroup, false);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The code 10000 only marks this fragment's own storage request; any other code falls
            // through the switch untouched.
            case storagePermissionRequestCode:
                // An empty result array counts as a denial. A denial leaves the screen through
                // onBackPressed, while a grant resumes the same open-or-download choice the tap
                // made.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((int) fab.getTag() == R.drawable.ic_eye)
                        openPresentation();
                    else startDownload();
                } else getActivity().onBackPressed();
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // bind views
        TextView title = (TextView) view.findViewById(R.id.fragment_download_title);
        TextView subtitle = (TextView) view.findViewById(R.id.fragment_download_subtitle);
        progressBar = (LVLineWithText) view.findViewById(R.id.fragment_download_progress_bar);
        wpsButton = (Button) view.findViewById(R.id.fragment_download_btn_download_wps);
        wpsButton.setTypeface(UiHelper.createIranSansTypeface(getContext()));
        progressFab = (FABProgressCircle) view.findViewById(R.id.fragment_download_progress_fab);
        progressFab.listener = this;
        fab = (FloatingActionButton) view.findViewById(R.id.fragment_download_fab);

        // set views data
        Bundle bundle = getArguments();
        if (bundle != null) {
            pptInfo = (PptItem) bundle.getSerializable("ppt");
            if (pptInfo != null) {
                title.setText(pptInfo.title);
                subtitle.setText(pptInfo.description);
            }
        }

        // check whether file is downloaded or not
        boolean isDownloaded;
        try {
            isDownloaded = getPresentationFile().exists();
        } catch (IOException e) {
            // A title rejected by the path check is treated as not downloaded, so the fab offers a
            // download.
            isDownloaded = false;
        }

        // set fab icon
        if (isDownloaded) {
            // An existing file gets the eye icon and the open tag, and the progress bar is hidden
            // because it only serves downloads.
            fab.setImageResource(R.drawable.ic_eye);
            fab.setTag(R.drawable.ic_eye);
            progressBar.setVisibility(View.GONE);
        } else fab.setTag(-1);

        // set progress bar color
        progressBar.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressBar.setViewColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // set fab click listener
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permissions exist only from Android M; older versions grant them at
                // install, so they go straight to the tag check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the permission the tap only requests it; the open-or-download step
                    // then runs from onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest
                            .permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                    else {
                        if ((int) fab.getTag() == R.drawable.ic_eye)
                            openPresentation();
                        else startDownload();
                    }
                } else {
                    if ((int) fab.getTag() == R.drawable.ic_eye)
                        openPresentation();
                    else startDownload();
                }
            }
        });

        // set back button click listener
        UiHelper.setViewRippleListener(view, R.id.fragment_download_rv_back, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                getActivity().onBackPressed();
            }
        });

        // set download wps button click listener
        UiHelper.setViewClickListener(view, R.id.fragment_download_btn_download_wps, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api-server.example/android/download/wps"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * async task to download file
     */
    @SuppressLint("StaticFieldLeak")
    private final class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The arc's ShowRunnable is posted on the arc itself to run 150 ms after the task
            // starts.
            ProgressArcView progressArc = progressFab.progressArc;
            progressArc.postDelayed(new ProgressArcView.ShowRunnable(progressArc), 150L);
        }

        @Override
        protected String doInBackground(String... aurl) {
            // This runs off the main thread and returns null on success or the exception's text on
            // failure; onPostExecute tells the two outcomes apart by that value.
            int count;
            File outputFile = null;
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(aurl[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                // getting file length
                int lengthOfFile = pptInfo.size;

                // resolve target file
                outputFile = getPresentationFile();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];

                // total is a long, so total * 100 cannot overflow before the division; e.g.
                // 30,000,000 bytes times 100 is already past the int range.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // The percentage divides by pptInfo.size, not by a length from the connection;
                    // e.g. 256,000 of 1,024,000 bytes gives 25. Each read of up to 1 KB publishes
                    // one update, as a String to match the task's type parameters.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // a partial file must not count as downloaded
                if (outputFile != null) outputFile.delete();
                // The exception text becomes the non-null result that onPostExecute reads as a
                // failure.
                return e.toString();
            } finally {
                // closing streams on failure too
                try {
                    // The finally block closes the streams on the failure path too, and each
                    // ignored IOException keeps a close error from replacing the result already
                    // chosen.
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            return null;
        }

        /**
         * Runs on the main thread for each published value; the percentage is parsed back to an
         * int for the bar and also passed to PrefsUtils.saveInt under the key "progress".
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressBar.setValue(Integer.parseInt(progress[0]));

            PrefsUtils.saveInt("progress", Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            ProgressArcView progressArc = progressFab.progressArc;
            // The arc's drawable animation is stopped on both outcomes before the branch.
            progressArc.getDrawable().stop();
            // a failed download hides the ring and keeps the download icon, so a tap tries again
            if (error != null) {
                progressArc.setVisibility(View.INVISIBLE);
                UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                return;
            }
            // On success the arc fades out over 100 ms, the bar is hidden, and the fab gets the
            // eye icon and tag, so the next tap opens the file instead of downloading it again.
            ObjectAnimator.ofFloat(progressArc, "alpha", 1f, 0f).setDuration(100)
                    .start();

            progressBar.setVisibility(View.GONE);
            fab.setImageResource(R.drawable.ic_eye);
            fab.setTag(R.drawable.ic_eye);
        }
    }
}
