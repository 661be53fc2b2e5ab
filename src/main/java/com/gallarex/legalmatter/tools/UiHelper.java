/*
 * Static Android UI helpers that screens call directly. They wire click and ripple listeners or
 * set text on a view found by id, searching either an Activity's layout or the subtree under a
 * given View. They also show non-cancelable SweetAlertDialog alerts, apply a font asset to tab
 * labels and a toast, and shorten a TextView behind a tappable link. The four alert methods share
 * the static title and button strings and map a 1-based alertType onto AlertType the same way.
 * addReadMoreLink and ReadMoreClickListener call each other, swapping between the shortened and
 * full text on every tap.
 */
package com.gallarex.legalmatter.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

public final class UiHelper {
    /**
     * Dialog titles, picked by the AlertType case. All four alert methods read these same static
     * strings.
     */
    private static String warningTitle = "اخطار";
    private static String infoTitle = "اطلاعات";
    private static String successTitle = "موفقیت";
    private static String errorTitle = "خطا";

    /**
     * Confirm button label for showAlert and showSimpleAlert. showAlertWithConfirmText and
     * showConfirmCancelAlert take their labels from the caller instead.
     */
    private static String okText = "باشه";
    private static String noText = "نه";
    private static String yesText = "بله";

    /**
     * findViewById searches the activity's current content view, so the layout must already be set
     * and must contain id. Otherwise the lookup returns null and setOnClickListener throws
     * NullPointerException.
     */
    public static void setClickListener(Activity activity, int id, View.OnClickListener listener) {
        View view = activity.findViewById(id);
        view.setOnClickListener(listener);
    }

    /**
     * Same lookup as setClickListener, plus a cast: a view with this id that is not a RippleView
     * throws ClassCastException.
     */
    public static void setRippleListener(Activity activity, int id, RippleView.OnRippleCompleteListener listener) {
        RippleView rippleView = (RippleView) activity.findViewById(id);
        rippleView.setOnRippleCompleteListener(listener);
    }

    /**
     * The found view is cast to TextView, so id must name a TextView or a subclass of it. A
     * missing id throws NullPointerException, as in setClickListener.
     */
    public static void setText(Activity activity, int id, String text) {
        TextView textView = (TextView) activity.findViewById(id);
        textView.setText(text);
    }

    /**
     * Shows a single-button dialog whose type and title follow alertType, with the fixed okText
     * label and onsub attached to the confirm button.
     */
    public static void showAlert(
            final Activity activity,
            int alertType,
            String message,
            OnSweetClickListener onsub
    ) {

        SweetAlertDialog alert;

        // alertType is 1-based: alertType - 1 indexes AlertType.values() in declaration order, so
        // 1 selects the first constant. 0, or a number above the constant count, throws
        // ArrayIndexOutOfBoundsException. A constant without a case here shows no dialog.
        switch (AlertType
                .values()[alertType - 1]) {
            case WARNING:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(warningTitle)
                        .setContentText(message)
                        .setConfirmText(okText)
                        .setConfirmClickListener(onsub);
                // Not cancelable: the back key and taps outside the dialog do not close it, so the
                // user has to answer through the dialog's button.
                alert.setCancelable(false);
                alert.show();
                break;
            // INFO maps to the library's NORMAL_TYPE. The other cases use the library type of the
            // same name.
            case INFO:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(infoTitle)
                        .setContentText(message)
                        .setConfirmText(okText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
            case SUCCESS:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(successTitle)
                        .setContentText(message)
                        .setConfirmText(okText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
            case ERROR:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(errorTitle)
                        .setContentText(message)
                        .setConfirmText(okText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
        }
    }

    /**
     * Builds the typeface from the asset path on every call, and a missing asset makes
     * createFromAsset throw. It then treats the TabLayout's first child as the container of tab
     * views and sets the font on each TextView directly inside each tab. Call it after the tabs
     * exist, because tabs added later keep their old font. Both casts require those children to be
     * ViewGroups.
     */
    public static void setTabFont(Activity activity, TabLayout tabLayout, String fontAddress) {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), fontAddress);
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font, Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Shows a short toast with a fixed message and restyles the default toast view. It assumes
     * that view is a LinearLayout whose first child is the message TextView, then sets 14 sp text,
     * the font from createIranSansTypeface and 10 px padding on every side.
     */
    public static void showToast(Context context) {
        Toast toast = Toast.makeText(context, "اطلاعات به روز شد...", Toast.LENGTH_SHORT);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView toastTV = (TextView) toastLayout.getChildAt(0);
        toastTV.setTextSize(14);
        toastTV.setTypeface(createIranSansTypeface(context));
        toastTV.setPadding(10, 10, 10, 10);
        toast.show();
    }

    /**
     * Like setClickListener, but the search covers only view and its descendants. A missing id
     * throws NullPointerException.
     */
    public static void setViewClickListener(View view, int id, View.OnClickListener listener) {
        View childView = view.findViewById(id);
        childView.setOnClickListener(listener);
    }

    /**
     * Looks up under view like setViewClickListener and casts the result, so a different view type
     * with this id throws ClassCastException.
     */
    public static void setViewRippleListener(View view, int id, RippleView.OnRippleCompleteListener listener) {
        RippleView rippleView = (RippleView) view.findViewById(id);
        rippleView.setOnRippleCompleteListener(listener);
    }

    /**
     * Searches only view's subtree, and the match must be a TextView.
     */
    public static void setViewText(View view, int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
    }

    /**
     * Shortens textView after its next layout and appends lessTextTxt as a tappable link.
     * maxLength 0 keeps one line. A positive value keeps that many lines, but only when the text
     * has at least that many. Any other case keeps the full text and appends the link.
     */
    public static void addReadMoreLink(final TextView textView, final int maxLength,
                                       final String lessTextTxt, final boolean viewInput) {
        // viewInput: true if clicking the link expands the full text, false if it collapses it
        // The tag keeps the original full text. It is set only once, so later collapse and expand
        // calls restore the untruncated text, not a shortened copy.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }
        // getLayout() is null until the view has been laid out, so the trimming waits for the next
        // global layout pass. This method returns before the text changes.
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener is removed first because each setText below starts another layout
                // pass. A listener still registered would run again and shorten the already
                // shortened text.
                obs.removeGlobalOnLayoutListener(this);

                // The three branches share the same steps: cut the text, append a space and
                // lessTextTxt, reparse it and span the link. They differ only in where the cut
                // falls: the end of line one, the end of line maxLength, or the end of the text.
                if (maxLength == 0) {
                    int lineEndIndex = textView.getLayout().getLineEnd(0);
                    // Trims lessTextTxt.length() - 1 characters off the line end, then adds a space
                    // and the link. For example, lineEnd 120 and an 8-character link give 113
                    // characters, the space and the link, 122 in total. If lineEnd is smaller than
                    // length - 1, subSequence throws.
                    String text = textView.getText().subSequence(0, lineEndIndex - lessTextTxt.length() + 1) + " " + lessTextTxt;
                    textView.setText(text);

                    // LinkMovementMethod dispatches taps on the text to its clickable spans, which
                    // is how the span set below receives clicks.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The plain string is parsed as HTML, so tags and entities in the body are
                    // interpreted rather than shown. The indexes below refer to the parsed string,
                    // not to the one passed to setText.
                    Spanned linkText = Html.fromHtml(textView.getText().toString());
                    String spanned = linkText.toString();
                    SpannableStringBuilder sb = new SpannableStringBuilder(linkText);

                    // indexOf finds the first occurrence. If the body already contains lessTextTxt,
                    // the link lands there instead of at the end.
                    if (spanned.contains(lessTextTxt)) {
                        sb.setSpan(new ReadMoreClickListener(viewInput, textView), spanned.indexOf(lessTextTxt), spanned.indexOf(lessTextTxt) + lessTextTxt.length(), 0);
                    }
                    textView.setText(sb, TextView.BufferType.SPANNABLE);
                } else if (maxLength > 0 && textView.getLineCount() >= maxLength) {
                    int lineEndIndex = textView.getLayout().getLineEnd(maxLength - 1);
                    // Same trim as the maxLength 0 branch: lessTextTxt.length() - 1 characters
                    // come off the end of that line to make room for the space and the link.
                    String text = textView.getText().subSequence(0, lineEndIndex - lessTextTxt.length() + 1) + " " + lessTextTxt;
                    textView.setText(text);

                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    Spanned linkText = Html.fromHtml(textView.getText().toString());
                    String spanned = linkText.toString();
                    SpannableStringBuilder sb = new SpannableStringBuilder(linkText);

                    if (spanned.contains(lessTextTxt)) {
                        sb.setSpan(new ReadMoreClickListener(viewInput, textView), spanned.indexOf(lessTextTxt), spanned.indexOf(lessTextTxt) + lessTextTxt.length(), 0);
                    }
                    textView.setText(sb, TextView.BufferType.SPANNABLE);
                } else {
                    // Reached for a negative maxLength, such as the -1 that ReadMoreClickListener
                    // passes when expanding, or when the text has fewer lines than maxLength. The
                    // end of the last line is the end of the text, so nothing is cut. With a
                    // one-line text and maxLength 2, the link is appended after the whole text.
                    int lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    String text = textView.getText().subSequence(0, lineEndIndex) + " " + lessTextTxt;
                    textView.setText(text);

                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    Spanned linkText = Html.fromHtml(textView.getText().toString());
                    String spanned = linkText.toString();
                    SpannableStringBuilder sb = new SpannableStringBuilder(linkText);

                    if (spanned.contains(lessTextTxt)) {
                        sb.setSpan(new ReadMoreClickListener(viewInput, textView), spanned.indexOf(lessTextTxt), spanned.indexOf(lessTextTxt) + lessTextTxt.length(), 0);
                    }
                    textView.setText(sb, TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Loads the font from the app's assets on each call and returns a new Typeface, and showToast
     * calls it for every toast. A missing asset makes createFromAsset throw.
     */
    public static Typeface createIranSansTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans.ttf");
    }

    /**
     * Same alertType mapping, titles and okText label as showAlert, but no confirm listener is
     * attached, so the button keeps the library's default action.
     */
    public static void showSimpleAlert(
            final Activity activity,
            int alertType,
            String message
    ) {

        SweetAlertDialog alert;

        switch (AlertType
                .values()[alertType - 1]) {
            case WARNING:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(warningTitle)
                        .setContentText(message)
                        .setConfirmText(okText);
                alert.setCancelable(false);
                alert.show();
                break;
            case INFO:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(infoTitle)
                        .setContentText(message)
                        .setConfirmText(okText);
                alert.setCancelable(false);
                alert.show();
                break;
            case SUCCESS:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(successTitle)
                        .setContentText(message)
                        .setConfirmText(okText);
                alert.setCancelable(false);
                alert.show();
                break;
            case ERROR:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(errorTitle)
                        .setContentText(message)
                        .setConfirmText(okText);
                alert.setCancelable(false);
                alert.show();
                break;
        }
    }

    /**
     * Same as showAlert, except that the caller supplies the confirm button label instead of
     * okText.
     */
    public static void showAlertWithConfirmText(
            final Activity activity,
            int alertType,
            String message,
            String confirmText,
            OnSweetClickListener onsub
    ) {

        SweetAlertDialog alert;

        switch (AlertType
                .values()[alertType - 1]) {
            case WARNING:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(warningTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
            case INFO:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(infoTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
            case SUCCESS:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(successTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
            case ERROR:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(errorTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onsub);
                alert.setCancelable(false);
                alert.show();
                break;
        }
    }

    /**
     * Two-button variant in which confirmText and cancelText label the buttons, each wired to its
     * own listener. Because the dialog is not cancelable, the back key does not close it, so these
     * two buttons are how the user answers.
     */
    public static void showConfirmCancelAlert(
            final Activity activity,
            final int alertType,
            final String message,
            final String confirmText,
            final OnSweetClickListener onConfirmListener,
            final String cancelText,
            final OnSweetClickListener onCancelListener
    ) {

        SweetAlertDialog alert;

        // alertType is 1-based here too, with the same out-of-range behavior as in showAlert.
        switch (AlertType
                .values()[alertType - 1]) {
            case WARNING:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(warningTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onConfirmListener)
                        .setCancelText(cancelText)
                        .setCancelClickListener(onCancelListener);
                alert.setCancelable(false);
                alert.show();
                break;
            case INFO:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(infoTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onConfirmListener)
                        .setCancelText(cancelText)
                        .setCancelClickListener(onCancelListener);
                alert.setCancelable(false);
                alert.show();
                break;
            case SUCCESS:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(successTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onConfirmListener)
                        .setCancelText(cancelText)
                        .setCancelClickListener(onCancelListener);
                alert.setCancelable(false);
                alert.show();
                break;
            case ERROR:
                alert = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(errorTitle)
                        .setContentText(message)
                        .setConfirmText(confirmText)
                        .setConfirmClickListener(onConfirmListener)
                        .setCancelText(cancelText)
                        .setCancelClickListener(onCancelListener);
                alert.setCancelable(false);
                alert.show();
                break;
        }
    }
}
