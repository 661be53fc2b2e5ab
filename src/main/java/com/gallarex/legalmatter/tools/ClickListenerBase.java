package com.gallarex.legalmatter.tools;

import android.text.style.ClickableSpan;

/**
 * A tappable span of text; subclasses say in onClick what a tap does. It only reacts when the
 * TextView uses LinkMovementMethod.
 */
abstract class ClickListenerBase extends ClickableSpan {
}
