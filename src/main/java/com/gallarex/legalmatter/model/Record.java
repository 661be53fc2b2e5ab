/*
 * Plain public-field data holder with an id, active and featured flags, a URL, a title and a
 * summary.
 */
package com.gallarex.legalmatter.model;

public final class Record {
    public int id;
    public boolean active;
    public boolean featured;
    public String url;
    public String title;
    public String summary;
}
