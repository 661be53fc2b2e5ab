/*
 * Thin HTTP layer over HttpURLConnection and AsyncTask. with returns a new client that holds no
 * state and does not keep the context. Each execute builds a RequestTask that carries the tag,
 * URL, params, listener and optional LoadingDialog through onPreExecute, doInBackground and
 * onPostExecute. The tag is passed through untouched, so one listener can tell its replies apart.
 */
package com.gallarex.legalmatter.network;

import android.content.Context;
import android.os.AsyncTask;

import org.network.callback.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request per execute call on an AsyncTask: a GET without params, a UTF-8 form POST with
 * them. The reply body reaches onTaskResult on the main thread; an IOException, which includes an
 * HTTP error status, reaches onConnectionError instead.
 */
public final class ApiClient {

    public static ApiClient with(Context context) {
        return new ApiClient();
    }

    public void execute(String tag, Context context, String url, ResponseListener listener) {
        // No params, so the request is a GET, and no loading dialog is shown.
        execute(tag, context, url, null, listener, false);
    }

    /**
     * With showLoading the context must be able to show a dialog (an Activity).
     */
    public void execute(String tag, Context context, String url, Map<String, String> params,
                        ResponseListener listener, boolean showLoading) {
        // The dialog is built here on the caller's thread before the task starts; AsyncTask
        // requires execute to be called on the main thread.
        new RequestTask(tag, url, params, listener, showLoading ? new LoadingDialog(context) : null).execute();
    }

    private static final class RequestTask extends AsyncTask<Void, Void, String> {

        private final String tag;
        private final String url;
        private final Map<String, String> params;
        private final ResponseListener listener;
        private final LoadingDialog loadingDialog;

        RequestTask(String tag, String url, Map<String, String> params, ResponseListener listener,
                    LoadingDialog loadingDialog) {
            this.tag = tag;
            this.url = url;
            this.params = params;
            this.listener = listener;
            this.loadingDialog = loadingDialog;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, and onPostExecute hides the dialog
            // whatever the outcome.
            if (loadingDialog != null) loadingDialog.show();
        }

        // Returns the reply body, or null when the connection failed.
        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // An empty map still makes a POST, with an empty body.
                if (params != null) {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // The separator goes before every pair but the first, e.g. a=1&b=2.
                        if (body.length() > 0) body.append('&');
                        // URLEncoder.encode throws NullPointerException on a null key or value,
                        // and that is not caught here.
                        body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream output = connection.getOutputStream();
                    output.write(body.toString().getBytes("UTF-8"));
                    output.close();
                }

                // For a 4xx or 5xx status HttpURLConnection throws an IOException here, so the
                // error body is never read.
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    response.write(data, 0, count);
                }
                input.close();
                // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
                // split across two 1024-byte reads stays whole.
                return response.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                // null is the failure signal for onPostExecute; a successful empty body arrives as
                // "", not null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (loadingDialog != null) loadingDialog.hide();
            if (response == null) listener.onConnectionError();
            else listener.onTaskResult(tag, response);
        }
    }
}
