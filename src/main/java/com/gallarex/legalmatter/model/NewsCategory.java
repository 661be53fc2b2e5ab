/*
 * Plain data holder for one news category and its items, filled by NewsRepository.
 */
package com.gallarex.legalmatter.model;

import java.util.List;

public final class NewsCategory {

    public int id;
    public String name;
    public boolean hasNews;
    public List<NewsItem> news;
}
