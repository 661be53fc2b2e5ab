/*
 * Robolectric shadow for Toast.makeText that builds the toast through ShadowToast and then, for
 * apps whose target SDK is 29 or lower, attaches the platform's text toast view so that tests can
 * read it.
 */
package com.gallarex.legalmatter;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** As on Android: a text toast of an app targeting 29 or lower has the default view. */
@Implements(Toast.class)
public class LegacyToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // The check reads the app's own targetSdkVersion, so the same test gets a view or none
        // depending on the target the manifest declares.
        if (context.getApplicationInfo().targetSdkVersion <= 29)
            toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
