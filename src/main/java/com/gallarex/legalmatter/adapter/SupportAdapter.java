/*
 * Shows the questions held by the QuestionRepository singleton as numbered rows whose answers
 * expand and collapse on tap. Whether a row is expanded is kept in each Question's visible field
 * rather than in the view holder, so a recycled row is rebuilt from the data on every bind.
 * Answered but unseen questions get a flashing new-message icon and a highlighted background.
 * Unanswered ones show an error icon and, on tap, a styled toast instead of expanding.
 */
package com.gallarex.legalmatter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.Question;
import com.gallarex.legalmatter.model.session.QuestionRepository;
import com.gallarex.legalmatter.tools.UiHelper;

public final class SupportAdapter extends RecyclerView.Adapter {

    Context context;

    public SupportAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return QuestionRepository.getInstance().questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new SupportViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_support, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final SupportViewHolder supportHolder = (SupportViewHolder) viewHolder;
        final Question item = QuestionRepository.getInstance().questions.get(position);
        // Row numbers are 1-based: position 0 shows "1".
        supportHolder.rowNumber.setText(String.valueOf(position + 1));
        supportHolder.question.setText(item.question);
        supportHolder.answer.setText(item.answer);
        // A reused row first gets the plain look back: no mark or highlight, and the arrow and
        // answer as this question's item.visible left them.
        supportHolder.newMessageIcon.setVisibility(View.GONE);
        supportHolder.itemView.setBackground(null);
        supportHolder.arrowImage.setImageResource(item.visible ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        supportHolder.child.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        // Flags an answered but unseen question; nothing here sets seen, so the flag stays for as
        // long as the repository's value does.
        if ((item.hasAnswer) && (!item.seen))
        {
            supportHolder.newMessageIcon.setVisibility(View.VISIBLE);
            // YoYo.INFINITE repeats the 1000 ms flash, so the flashing never stops on its own.
            YoYo.with(Techniques.Flash).duration(1000L).repeat(YoYo.INFINITE).playOn(supportHolder.newMessageIcon);
        }
        // Comes after the arrow is set from item.visible, so an unanswered row always ends with
        // the error icon whatever visible holds.
        if (!item.hasAnswer)
            supportHolder.arrowImage.setImageResource(R.drawable.ic_error);
        // The null background set earlier clears this highlight when a recycled row is bound to a
        // question that no longer qualifies.
        if ((item.hasAnswer) && (!item.seen))
            supportHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.success_stroke_color));
        // The listener captures this bind's item and holder; it flips item.visible and updates the
        // holder's views directly, with no notify call to the adapter.
        supportHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (item.hasAnswer)
                {
                    if (!item.visible)
                    {
                        supportHolder.child.setVisibility(View.VISIBLE);
                        item.visible = true;
                        supportHolder.arrowImage.setImageResource(R.drawable.ic_arrow_up);
                    }
                    else
                    {
                        supportHolder.child.setVisibility(View.GONE);
                        item.visible = false;
                        supportHolder.arrowImage.setImageResource(R.drawable.ic_arrow_down);
                    }
                }
                else
                {
                    // Styles the default toast by treating its view as a LinearLayout whose first
                    // child is the message TextView, then sets a 14sp text size, the UiHelper
                    // typeface and 10px padding.
                    Toast toast = Toast.makeText(context, "برای این سوال جوابی ثبت نشده است!", Toast.LENGTH_SHORT);
                    TextView textView = (TextView)((LinearLayout)toast.getView()).getChildAt(0);
                    textView.setTextSize(14.0F);
                    textView.setTypeface(UiHelper.createIranSansTypeface(context));
                    textView.setPadding(10, 10, 10, 10);
                    toast.show();
                }
            }
        });
    }

    /**
     * Finds the row's views once per inflated layout; child is the part shown or hidden to reveal
     * the answer.
     */
    final class SupportViewHolder extends RecyclerView.ViewHolder {

        View parent;
        View child;
        TextView rowNumber;
        TextView question;
        TextView answer;
        AppCompatImageView arrowImage;
        AppCompatImageView newMessageIcon;

        public SupportViewHolder(View view)
        {
            super(view);
            arrowImage = (AppCompatImageView)view.findViewById(R.id.item_recycler_support_img_arrow);
            rowNumber = (TextView)view.findViewById(R.id.item_recycler_support_tv_row_number);
            question = (TextView)view.findViewById(R.id.item_recycler_support_tv_question);
            answer = (TextView)view.findViewById(R.id.item_recycler_support_tv_row_answer);
            parent = view.findViewById(R.id.item_recycler_support_parent);
            child = view.findViewById(R.id.item_recycler_support_child);
            newMessageIcon = (AppCompatImageView)view.findViewById(R.id.item_recycler_support_img_new_message);
        }
    }
}
