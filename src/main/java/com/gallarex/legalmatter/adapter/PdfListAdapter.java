/*
 * Shows each PDF of the current part in PartsRepository as a row with its name, description with a
 * read-more link, and date, and decides on tap whether the file may open. A file opens in
 * PdfViewerActivity when it needs no login, or when the user is logged in and subscribed;
 * otherwise the user is asked to log in or to buy a subscription. Buying sends a request through
 * ApiClient with this adapter as listener, and onTaskResult or onConnectionError reports the
 * outcome. On success it opens the payment url from the reply once the user confirms an alert.
 */
package com.gallarex.legalmatter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.legalmatter.LoginActivity;
import com.gallarex.legalmatter.PdfViewerActivity;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.PdfFile;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

import java.util.HashMap;

/**
 * Lists the PDF files of the current part in PartsRepository. It also passes itself as the
 * callback for the purchase request, so that request's outcome comes back to onTaskResult(String, String) or
 * onConnectionError().
 */
public final class PdfListAdapter extends RecyclerView.Adapter implements ResponseListener {

    /**
     * Sent with the purchase request and matched again in onTaskResult(String, String). It must stay a
     * compile-time constant to be used as a switch case.
     */
    private final String requestTag = "buyPdfSubscribe";
    /**
     * Used as the context for every dialog, Intent and network call the adapter makes, so it must
     * outlive the list.
     */
    Activity activity;

    public PdfListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Reads the repository on each call rather than keeping a copy, so currentPart and its
        // pdfs must be set before the list is shown and must not shrink without a notify call.
        return PartsRepository.getInstance().currentPart.pdfs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself; attaching here
        // would add it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_verticalpdfs, parent, false);
        return new PdfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PdfViewHolder pdfHolder = (PdfViewHolder) holder;
        // Final so the click listener below can capture it; each bound row keeps the PdfFile it
        // showed when it was bound.
        final PdfFile file = PartsRepository.getInstance().currentPart.pdfs.get(position);
        pdfHolder.titleView.setText(file.name);
        pdfHolder.subtitleView.setText(file.description);
        // Runs after setText so it works on this row's description; a recycled holder would
        // otherwise keep the previous row's text.
        UiHelper.addReadMoreLink(pdfHolder.subtitleView, 2, "بیشتر...", true);
        pdfHolder.dateView.setText(file.date);
        pdfHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: a file with needLogin false opens at once; a logged-in,
                // subscribed user opens it; anyone else gets a login or purchase prompt.
                if (file.needLogin) {
                    if (UserSession.getInstance().loggedIn) {
                        if (UserSession.getInstance().user.subscribed) {
                            Intent pdfTabIntent = new Intent(activity, PdfViewerActivity.class);
                            // The PdfFile travels under the "pdfViewer" key, which
                            // PdfViewerActivity has to read back under the same key.
                            pdfTabIntent.putExtra("pdfViewer", file);
                            activity.startActivity(pdfTabIntent);
                        } else {
                            UiHelper.showConfirmCancelAlert(activity, AlertType.WARNING, "کاربر گرامی برای مشاهده این فایل باید اشتراک تهیه کنید",
                                    "خرید اشتراک pdf", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The session token and type "0" are the only request
                                            // fields; the user must be logged in here, since this
                                            // branch is reached only when loggedIn is true.
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("token", UserSession.getInstance().user.token);
                                            params.put("type", "0");
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Passing requestTag and this adapter routes the reply
                                            // to onTaskResult, where the same tag selects the
                                            // handler.
                                            ApiClient.with(activity).execute(requestTag, activity, "https://www.payments-host.example/android/api/payment", params, PdfListAdapter.this, true);
                                        }
                                    }, "انصراف", null);
                        }
                    } else {
                        UiHelper.showConfirmCancelAlert(activity, AlertType.WARNING, "کاربر گرامی برای مشاهده این فایل باید وارد شوید",
                                "ورود", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The login screen opens on top; this adapter does not
                                        // rebind, so the row reflects a new login only when it is
                                        // bound again.
                                        sweetAlertDialog.dismiss();
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        activity.startActivity(intent);
                                    }
                                }, "انصراف", null);
                    }

                } else {
                    Intent pdfTabIntent = new Intent(activity, PdfViewerActivity.class);
                    pdfTabIntent.putExtra("pdfViewer", file);
                    activity.startActivity(pdfTabIntent);
                }
            }
        });
    }

    // Handles the server response of the request sent with the given tag
    @Override
    public void onTaskResult(String tag, String response) {
        // Only requestTag is handled; any other tag is ignored.
        switch (tag) {
            case requestTag:
                try {
                    final JSONObject json = new JSONObject(response);
                    // A missing or non-boolean "status" throws JSONException and falls to the
                    // catch below, which shows the connection error text.
                    if (json.getBoolean("status")) {
                        // The url is parsed only when the user confirms this alert; if "response"
                        // or "url" is missing, the exception is printed and the alert stays open,
                        // because dismissWithAnimation comes after the parse.
                        UiHelper.showAlert(activity, AlertType.WARNING, "بعد از پرداخت یکبار برنامه را به طور کامل از برنامه\u200cهای اخیر بسته و مجددا اجرا کنید", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    JSONObject data = json.getJSONObject("response");
                                    // ACTION_VIEW on the url hands the payment page to whatever
                                    // app handles that link, outside this app.
                                    Intent pdfTabIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));
                                    sweetAlertDialog.dismissWithAnimation();
                                    activity.startActivity(pdfTabIntent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else
                        UiHelper.showSimpleAlert(activity, AlertType.ERROR, json.getString("message"));
                } catch (JSONException e) {
                    // An unparseable reply shows the same connection error text as onConnectionError().
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(activity, AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                }
                break;
        }
    }

    // Called when the request could not be completed
    @Override
    public void onConnectionError() {
        // Uses the same text as the parse-failure path, so the user cannot tell a dropped
        // connection from a bad reply.
        UiHelper.showSimpleAlert(activity, AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
    }

    /**
     * Caches the three TextViews once per inflated row, so binding does not look them up each time
     * a row is reused.
     */
    final class PdfViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, subtitleView, dateView;

        public PdfViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_recycler_verticalpdfs_title);
            subtitleView = view.findViewById(R.id.item_recycler_verticalpdfs_subtitle);
            dateView = view.findViewById(R.id.item_recycler_verticalpdfs_date);
        }
    }
}
