/*
 * Parses the server's news reply into NewsCategory objects, each holding its NewsItem list. The
 * result lives in a lazily created singleton, together with the success flag and the enabled and
 * text members inherited from TextBase. parseResponse builds a complete new list and assigns
 * categories only after every category and item has parsed, so a failed parse keeps the previous
 * list. findCategory searches whatever list is current.
 */
package com.gallarex.legalmatter.model.session;

import com.gallarex.legalmatter.model.NewsCategory;
import com.gallarex.legalmatter.model.NewsItem;
import com.gallarex.legalmatter.network.TextBase;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.date.DateFormatter;
import com.gallarex.legalmatter.tools.date.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsRepository extends TextBase {

    private static NewsRepository instance;

    public List<NewsCategory> categories;
    public boolean success = false;

    private NewsRepository() {
        categories = new ArrayList<>();
    }

    /**
     * The instance is created on the first call; later callers share it and all of its parsed
     * state.
     */
    public static NewsRepository getInstance() {
        if (instance == null)
            instance = new NewsRepository();
        return instance;
    }

    /**
     * This is a linear scan that returns the first category with a matching id. With duplicate
     * ids, the later ones are never found; with no match, it returns null.
     */
    public NewsCategory findCategory(int id) {
        for (NewsCategory newsCategory : categories) {
            if (newsCategory.id == id) return newsCategory;
        }
        return null;
    }

    /**
     * There are three outcomes. A true status replaces the list and sets success. A false status
     * sets only success to false and leaves categories and text as they were. Invalid JSON, or any
     * missing key, sets enabled and success to false and text to a fixed message.
     */
    public void parseResponse(String responseText) {
        try {
            JSONObject response = new JSONObject(responseText);
            if (response.getBoolean("status")) {
                JSONArray newsArray = response.getJSONArray("NewsCategory");
                List<NewsCategory> categories = new ArrayList<>();
                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject newsObject = newsArray.getJSONObject(i);
                    NewsCategory category = new NewsCategory();
                    category.id = newsObject.getInt("id");
                    category.name = newsObject.getString("name");
                    category.hasNews = newsObject.getBoolean("hasNews");
                    JSONArray newsItemsArray = newsObject.getJSONArray("news");
                    List<NewsItem> newsItems = new ArrayList<>();
                    for (int j = 0; j < newsItemsArray.length(); j++) {
                        JSONObject newsItemObject = newsItemsArray.getJSONObject(j);
                        NewsItem newsItem = new NewsItem();
                        newsItem.description = newsItemObject.getString("description");
                        newsItem.title = newsItemObject.getString("title");
                        // created_at is parsed, moved into a Calendar, converted to a
                        // PersianCalendar, then formatted and passed through toPersianDate. The
                        // same chain is used in the parts and presentation repositories.
                        Date date = PrefsUtils.parseDate(newsItemObject.getString("created_at"));
                        Calendar defaultDate = Calendar.getInstance();
                        defaultDate.setTime(date);
                        newsItem.date = PrefsUtils.toPersianDate(DateFormatter.format(new PersianCalendar(defaultDate)));
                        newsItem.photo = newsItemObject.getString("photo");
                        newsItems.add(newsItem);
                    }
                    category.news = newsItems;
                    categories.add(category);
                }
                this.categories = categories;
                success = true;
            } else success = false;
            // enabled becomes true whenever the JSON parses, even when the status is false.
            enabled = true;
        } catch (JSONException e) {
            enabled = false;
            success = false;
            text = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }
}
