/*
 * Shows the news items of one category from the NewsRepository singleton, picked by the index
 * given at construction. Both the row count and each bound row look the category up again through
 * findCategory, so the list follows the repository's current contents. Binding fills the title,
 * the description with a read-more link from UiHelper, and the date, then loads the item's photo
 * with Glide, centre-cropped.
 */
package com.gallarex.legalmatter.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.NewsItem;
import com.gallarex.legalmatter.model.session.NewsRepository;
import com.gallarex.legalmatter.tools.UiHelper;

public final class NewsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Index passed to NewsRepository.findCategory on every count and bind call; it never changes
     * after construction.
     */
    private int categoryIndex;

    public NewsAdapter(Context context, int categoryIndex)
    {
        this.context = context;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public int getItemCount()
    {
        return NewsRepository.getInstance().findCategory(this.categoryIndex).news.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_news, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        NewsViewHolder newsHolder = (NewsViewHolder) viewHolder;
        // position indexes the same news list whose size getItemCount returns.
        NewsItem item = NewsRepository.getInstance()
                .findCategory(this.categoryIndex).news.get(position);
        newsHolder.titleView.setText(item.title);
        newsHolder.subtitleView.setText(item.description);
        // Runs after the description is set, so the helper works on this row's text; it is passed
        // 2, a link label and true.
        UiHelper.addReadMoreLink(newsHolder.subtitleView, 2, "بیشتر...", true);
        newsHolder.dateView.setText(item.date);
        // Loads the news photo into the item's image view
        String imageUrl = "http://www.lawfiles.example/" + item.photo;
        // item.photo is appended to a fixed base address by plain concatenation; Glide loading
        // into the same view replaces any earlier request for it, so a recycled row does not keep
        // an old photo's load.
        Glide.with(context).load(imageUrl).centerCrop().into(newsHolder.image);
    }

    final class NewsViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView dateView;
        private AppCompatImageView image;

        public NewsViewHolder(View view)
        {
            super(view);
            titleView = (TextView)view.findViewById(R.id.item_recycler_news_title);
            subtitleView = (TextView)view.findViewById(R.id.item_recycler_news_subtitle);
            dateView = (TextView)view.findViewById(R.id.item_recycler_news_date);
            image = (AppCompatImageView)view.findViewById(R.id.item_recycler_news_img);
        }
    }
}
