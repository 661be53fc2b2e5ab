/*
 * Plain data holder for one presentation, with public mutable fields and no logic of its own.
 */
package com.gallarex.legalmatter.model;

import java.io.Serializable;

/**
 * One presentation from the server. Serializable, since it travels to DownloadFragment in a
 * Bundle; date is already formatted for display.
 */
public final class PptItem implements Serializable {

    public String title;
    public String description;
    public String date;
    public String path;
    public int size;
}
