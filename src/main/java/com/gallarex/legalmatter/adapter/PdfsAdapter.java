/*
 * Lists the PDFs of PartsRepository's currentPart and gates opening them behind login and
 * subscription. The ripple area of a row opens a details dialog, while a tap on the row itself
 * either opens PdfViewerActivity or shows a dialog leading to login or to buying a subscription.
 * The purchase path sends a request through ApiClient with this adapter as its ResponseListener,
 * so the reply returns to onTaskResult under requestTag. There the JSON is parsed, and the user is
 * either sent to the returned payment address or shown the server's message. The static
 * selectedPosition is shared by every instance.
 */
package com.gallarex.legalmatter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.legalmatter.LoginActivity;
import com.gallarex.legalmatter.PdfViewerActivity;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.fragments.PdfDetailsDialogFragment;
import com.gallarex.legalmatter.model.PdfFile;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

import java.util.HashMap;

public final class PdfsAdapter extends RecyclerView.Adapter implements ResponseListener {

    /**
     * Static, so it holds the position of the last PDF opened on the subscribed path by any
     * instance; the path with no login requirement leaves it unchanged.
     */
    public static int selectedPosition = 0;
    Activity activity;
    FragmentManager fragmentManager;
    /**
     * A final String with a constant value is a compile-time constant, which is what lets
     * onTaskResult use it as a case label; the same value tags the request and matches its reply.
     */
    private final String requestTag = "buyPdfSubscribe";

    public PdfsAdapter(Activity activity, FragmentManager fragmentManager)
    {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount()
    {
        return PartsRepository.getInstance().currentPart.pdfs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new PdfViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_pdfs, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        PdfViewHolder pdfViewHolder = (PdfViewHolder)viewHolder;
        final PdfFile pdf = PartsRepository.getInstance()
                .currentPart.pdfs.get(position);
        pdfViewHolder.title.setText(pdf.name);
        // The details dialog gets the whole PdfFile under "pdfDetails", which putSerializable
        // requires to be Serializable.
        pdfViewHolder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete()
            {
                PdfDetailsDialogFragment details = new PdfDetailsDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pdfDetails", pdf);
                details.setArguments(bundle);
                details.show(fragmentManager, details.getTag());
            }
        });
        pdfViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                    // No login needed opens the viewer directly; logged in and subscribed opens it
                    // and records selectedPosition; logged in but unsubscribed offers a purchase;
                    // not logged in offers the login screen.
                    if (pdf.needLogin) {
                        if (UserSession.getInstance().loggedIn) {
                            if (UserSession.getInstance().user.subscribed) {
                                Intent intent = new Intent(activity, PdfViewerActivity.class);
                                intent.putExtra("pdfViewer", pdf);
                                selectedPosition = position;
                                activity.startActivity(intent);
                            } else {
                                UiHelper.showConfirmCancelAlert(activity, AlertType.WARNING, "کاربر گرامی برای مشاهده این فایل باید اشتراک تهیه کنید",
                                        "خرید اشتراک pdf",
                                        new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog)
                                    {
                                        // The payment request sends the session's token and a type
                                        // of "0".
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("token", UserSession.getInstance().user.token);
                                        params.put("type", "0");
                                        // The dialog is dismissed before the request starts, so
                                        // the reply's own alert is not shown over it.
                                        dialog.dismissWithAnimation();
                                        // The reply comes back to this adapter's onTaskResult with
                                        // requestTag, or to onConnectionError if the server cannot
                                        // be reached.
                                        ApiClient.with(activity).execute(requestTag, activity,
                                                "https://www.lawfiles.example/android/api/payment", params,
                                                PdfsAdapter.this,
                                                true);
                                    }
                                }, "انصراف", null);
                            }
                        } else {
                            UiHelper.showConfirmCancelAlert(activity, AlertType.WARNING,
                                    "کاربر گرامی برای مشاهده این فایل باید وارد شوید",
                                    "ورود",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog)
                                {
                                    // Only starts LoginActivity; the tapped PDF is not opened
                                    // afterwards.
                                    dialog.dismiss();
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                }
                            }, "انصراف", null);
                        }
                    } else {
                        Intent intent = new Intent(activity, PdfViewerActivity.class);
                        intent.putExtra("pdfViewer", pdf);
                        activity.startActivity(intent);
                    }
            }
        });
    }

    // Handles the server response for the given request tag
    @Override
    public void onTaskResult(String tag, String responseStr)
    {
        // Only requestTag is handled; a reply with any other tag is ignored.
        switch (tag) {
            case requestTag: try {
                                // The expected reply is either status true with response.url, or
                                // status false with message; a missing or mistyped field throws
                                // JSONException and shows the generic connection alert.
                                final JSONObject jsonObject = new JSONObject(responseStr);
                                final boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    // The payment URL is read only when the user confirms this
                                    // warning; if it is missing, the exception is only logged and
                                    // the dialog stays open, because dismissWithAnimation comes
                                    // after getString.
                                    UiHelper.showAlert(activity, AlertType.WARNING, "بعد از پرداخت یکبار برنامه را به طور کامل از برنامه\u200Cهای اخیر بسته و مجددا اجرا کنید", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog)
                                        {
                                            try {
                                                JSONObject response = jsonObject.getJSONObject("response");
                                                String url = response.getString("url");
                                                // ACTION_VIEW with the parsed address hands it to
                                                // whatever app handles that URI.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                dialog.dismissWithAnimation();
                                                activity.startActivity(intent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    String message = jsonObject.getString("message");
                                    UiHelper.showSimpleAlert(activity, AlertType.ERROR, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiHelper.showSimpleAlert(activity, AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                            }
                            break;

        }
    }

    // Called when the request could not reach the server
    @Override
    public void onConnectionError()
    {
        // Shows the same alert as a reply that fails to parse.
        UiHelper.showSimpleAlert(activity, AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
    }


    final class PdfViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RippleView rippleView;

        public PdfViewHolder(View view)
        {
            super(view);
            title = (TextView)view.findViewById(R.id.item_recycler_pdfs_tv_title);
            rippleView = ((RippleView)view.findViewById(R.id.item_recycler_pdfs_rv_details));
        }
    }
}
