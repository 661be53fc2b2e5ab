/*
 * Animates a view's vertical translation to a target over 200 ms.
 */
package com.gallarex.legalmatter.bottombar;

import android.view.View;

final class TabAnimator {
    static void translateY(View view, int y) {
        view.animate().translationY(y).setDuration(200);
    }
}
