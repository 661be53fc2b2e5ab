/*
 * Plain data holder for one news entry; NewsRepository sets date as formatted Persian-calendar
 * text.
 */
package com.gallarex.legalmatter.model;

public final class NewsItem {

    public String title;
    public String date;
    public String photo;
    public String description;
}
