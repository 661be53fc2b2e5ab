/*
 * Serializable data holder for one PDF of a Section. The constructor sets index to -1 and path,
 * description and date to empty strings, and leaves name null.
 */
package com.gallarex.legalmatter.model;

import java.io.Serializable;

public final class PdfFile implements Serializable {

    public String name;
    public String description;
    public String date;
    public String path;
    public int pageCount;
    public boolean needLogin;
    private int index;

    public PdfFile() {
        this.index = -1;
        this.path = "";
        this.description = "";
        this.date = "";
    }
}
