/*
 * Lists the presentation items passed in, showing a title and description per row, and on API 21
 * and later gives each row a distinct transition name. Tapping a row's download ripple sets
 * MainActivity's static exitPending flag. If the fragment's context is a MainActivity, the main
 * container is then replaced with a DownloadFragment carrying the chosen presentation, added to
 * the back stack. The item shown in the row comes from the adapter's own list, while the item
 * handed to DownloadFragment is read from PresentationRepository's presentations at the same
 * position.
 */
package com.gallarex.legalmatter.adapter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.legalmatter.MainActivity;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.fragments.DownloadFragment;
import com.gallarex.legalmatter.fragments.PptFragment;
import com.gallarex.legalmatter.model.PptItem;
import com.gallarex.legalmatter.model.session.PresentationRepository;
import com.gallarex.legalmatter.tools.RippleView;

import java.util.List;

public final class PptsAdapter extends RecyclerView.Adapter {

    /**
     * Host fragment whose context decides whether a download tap navigates, and whose fragment
     * manager performs the replacement.
     */
    PptFragment pptFragment;
    private List<PptItem> ppts;
    private Activity activity;

    public PptsAdapter(Activity activity, List<PptItem> ppts, PptFragment pptFragment)
    {
        this.activity = activity;
        this.pptFragment = pptFragment;
        this.ppts = ppts;
    }

    @Override
    public int getItemCount()
    {
        return this.ppts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new PptViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_ppts, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        final PptViewHolder holder = (PptViewHolder)viewHolder;
        final PptItem item = this.ppts.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.description);
        // setTransitionName exists only from Lollipop (API 21), so older devices skip it; position
        // 3, for example, gets "pptTransition3", keeping names unique within the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.sharedRegion.setTransitionName("pptTransition" + position);
        holder.downloadButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete()
            {
                // Set before the host check, so the flag changes even when no navigation follows.
                MainActivity.exitPending = true;
                // Opens the selected presentation only when hosted by MainActivity
                if (pptFragment.context instanceof MainActivity) {
                    // Reads the repository list, not this.ppts, at the same index.
                    PptItem ppt = PresentationRepository.getInstance().presentations.get(position);
                    DownloadFragment downloadFragment = new DownloadFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ppt", ppt);
                    downloadFragment.setArguments(bundle);
                    // addToBackStack(null) lets Back undo the replacement and return to the list.
                    pptFragment.getFragmentManager().beginTransaction().replace(R.id.activity_main_container, downloadFragment).addToBackStack(null).commit();
                }
            }
        });
    }

    final class PptViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView subtitle;
        RippleView downloadButton;
        View sharedRegion;

        public PptViewHolder(View view)
        {
            super(view);
            title = (TextView)view.findViewById(R.id.item_recycler_ppts_title);
            subtitle = (TextView)view.findViewById(R.id.item_recycler_ppts_subtitle);
            downloadButton = (RippleView)view.findViewById(R.id.item_recycler_rv_download);
            sharedRegion = view.findViewById(R.id.item_recycler_ppt_shared_region);
        }
    }
}
