/*
 * Display modes that LawFragment picks from in onResume, by section contents.
 */
package com.gallarex.legalmatter.fragments;

public interface LawView {
    void showVerticalPdfs();
    void showCategories();
    void showPdfs();
}
