/*
 * Lists the child sections of the section that the shared PartsRepository singleton marks as
 * current, and drills one level down when a row is tapped. The row count and each row's title are
 * both read from currentPart.children at the moment the RecyclerView asks, so the list shows
 * whatever currentPart holds at that moment. A click makes the tapped section the new currentPart
 * and records its index on pathStack. It then asks LawView for a screen chosen by whether the
 * section has child sections, PDFs, both or neither.
 */
package com.gallarex.legalmatter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.fragments.LawView;
import com.gallarex.legalmatter.model.Section;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.UiHelper;

public final class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * Activity for alerts and back navigation, and the LawView that is told which screen to show
     * after a tap.
     */
    Activity activity;
    LawView lawView;

    public CategoriesAdapter(Activity activity, LawView lawView)
    {
        this.activity = activity;
        this.lawView = lawView;
    }

    @Override
    public int getItemCount()
    {
        return PartsRepository.getInstance().currentPart.children.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_categories, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
        // position indexes currentPart.children, the same list whose size getItemCount returns.
        final Section section = PartsRepository.getInstance().currentPart.children.get(position);
        holder.title.setText(section.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The old currentPart is saved as the section's parent before being overwritten;
                // swapping these two lines would make the section its own parent.
                section.parent = PartsRepository.getInstance().currentPart;
                PartsRepository.getInstance().currentPart = section;
                // Pushes the section's index within its parent's children, so pathStack grows by
                // one per level entered.
                PartsRepository.getInstance().pathStack.push(position);

                // Children and PDFs lead to showPdfs, children only to showCategories, PDFs only
                // to showVerticalPdfs, and neither to a warning alert; in that last case
                // currentPart and pathStack have already been changed before the alert appears.
                if (section.children.size() > 0) {
                    if (section.pdfs.size() > 0) {
                        lawView.showPdfs();
                    } else
                        lawView.showCategories();
                } else if (section.pdfs.size() > 0) {
                    lawView.showVerticalPdfs();
                } else {
                    UiHelper.showAlert(activity, AlertType.WARNING, "فایلی در دسته بندی موجود نیست!",
                            new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog)
                        {
                            dialog.dismissWithAnimation();
                            activity.onBackPressed();
                        }
                    });
                }
            }
        });
    }


    /**
     * Looks up the row's views once per inflated layout so binding only sets values.
     */
    final class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;
        RelativeLayout root;

        public CategoryViewHolder(View view)
        {
            super(view);
            title = (TextView)view.findViewById(R.id.item_recycler_categories_title);
            image = (ImageView)view.findViewById(R.id.item_recycler_categories_img);
            root = (RelativeLayout)view.findViewById(R.id.item_recycler_categories_root);
        }
    }
}
