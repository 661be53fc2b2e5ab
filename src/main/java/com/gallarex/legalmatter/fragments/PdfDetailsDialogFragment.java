/*
 * Shows a PDF's description and date in a bottom sheet. setupDialog inflates the layout, fills it
 * from the PdfFile passed as the serializable argument pdfDetails, and wires the close button to
 * dismiss the dialog. Only then does it set the filled view as the dialog's content.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.PdfFile;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

public final class PdfDetailsDialogFragment extends BottomSheetDialogFragment {

    private final String requestTag = "forgotPassword";

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.layout_pdfs_details, null);

        // Throws if the arguments are missing or pdfDetails is not a PdfFile.
        PdfFile pdfFile = (PdfFile) getArguments().getSerializable("pdfDetails");

        UiHelper.setViewText(view, R.id.layout_pdfs_details_subtitle, pdfFile.description);
        UiHelper.setViewText(view, R.id.layout_pdfs_details_date, pdfFile.date);

        // The listener captures the final dialog parameter and dismisses it directly.
        UiHelper.setViewRippleListener(view, R.id.layout_pdfs_details_rv_close, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
    }
}
