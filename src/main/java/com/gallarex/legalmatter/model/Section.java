/*
 * Node of the section tree that PartsRepository builds. The constructor gives id -1, a placeholder
 * title and empty pdf and child lists, and leaves parent null.
 */
package com.gallarex.legalmatter.model;

import java.util.ArrayList;
import java.util.List;

public final class Section {

    public int id;
    public String title;
    public List<PdfFile> pdfs;
    public List<Section> children;
    public Section parent;

    public Section(){
        this.id = -1;
        this.title = "NO TITLE";
        this.pdfs = new ArrayList<>();
        this.children = new ArrayList<>();
    }

}
