/*
 * Declares an Application subclass that adds no behaviour of its own.
 */
package com.gallarex.legalmatter;

import android.app.Application;

public class LegalMatterApp extends Application {
}
