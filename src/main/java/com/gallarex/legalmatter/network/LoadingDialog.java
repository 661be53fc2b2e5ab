/*
 * Gives the network code a LoadingView in the form of a titleless dialog that cannot be cancelled,
 * showing the animated indicator from loading_view. show and hide check isShowing, so repeated
 * calls do nothing, and the indicator starts and stops together with the dialog.
 */
package com.gallarex.legalmatter.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.gallarex.legalmatter.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.network.callback.LoadingView;

final class LoadingDialog implements LoadingView {

    private AVLoadingIndicatorView indicator;
    private Dialog dialog;

    LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_view);
        // Back presses and outside taps cannot close it; only hide() does.
        dialog.setCancelable(false);
        // A transparent window background lets only the layout's own content show, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        indicator = dialog.findViewById(R.id.avi);
    }

    // Shows the loading dialog
    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            indicator.show();
        }
    }

    // Hides the loading dialog
    @Override
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            indicator.hide();
        }
    }
}
