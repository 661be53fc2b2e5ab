/*
 * Holds a text and an enabled flag that start as empty and false; only subclasses or same-package
 * code can change them.
 */
package com.gallarex.legalmatter.network;

public class TextBase {

    protected String text;
    protected boolean enabled;

    protected TextBase() {
        this.text = "";
        this.enabled = false;
    }

    public final String getText() {
        return text;
    }

}
