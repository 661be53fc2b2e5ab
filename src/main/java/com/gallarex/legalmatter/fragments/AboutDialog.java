/*
 * A bottom-sheet about panel: setupDialog inflates its layout, makes the close icon dismiss the
 * dialog, and makes the ripple button open a fixed web address through an ACTION_VIEW intent. Both
 * listeners are attached before the view is handed to the dialog with setContentView.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.tools.RippleView;

public final class AboutDialog extends BottomSheetDialogFragment {

    RippleView websiteButton;
    ImageView closeIcon;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.layout_hoonam_about, null);
        websiteButton = contentView.findViewById(R.id.layout_hoonam_about_ln_website);
        closeIcon = contentView.findViewById(R.id.layout_hoonam_about_img_close);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The web page opens only after the ripple animation finishes, not on the raw click.
        websiteButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.studio.example"));
                startActivity(intent);
            }
        });

        dialog.setContentView(contentView);
    }

}
