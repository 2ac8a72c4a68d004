/*
 * Shows RewardItem entries in a RecyclerView and adds one footer row after the last reward, using
 * the same size-plus-one count and type 2/type 3 split as the other footer adapters. Each reward
 * row shows an offer, a title and an image. The earn status decides which of two message views
 * appears and whether the earned icon is shown. Taps send only the view and its position to the
 * listener, and getRewardItem lets the caller turn that position back into the reward.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.model.RewardItem;
import com.evrovia.allpointsrewards.view.adapters.viewholders.FooterViewAdapter;
import com.evrovia.allpointsrewards.view.adapters.viewholders.MyRewardListViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.util.ArrayList;

/**
 * Custom Adapter class to set Data on layout file and
 * used to implement click listener on layout view
 *
 */
public class MyRewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing list; when it is null, getItemCount is zero and no view type is requested.
     */
    private ArrayList<RewardItem> rewardItems;
    private Context context;
    private ImageLoader imageLoader;
    private int resLayoutId;

    public MyRewardListAdapter(Context context, int resLayout, ArrayList<RewardItem> rewardItems) {
        this.context = context;
        this.resLayoutId = resLayout;
        this.rewardItems = rewardItems;
        // Shared image loader from the application, used for every reward image.
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // Adds the footer slot; e.g., 3 rewards give positions 0 to 2 for rewards and 3 for the
        // footer.
        return rewardItems != null ? (rewardItems.size() + 1) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;
        View itemLayoutView;
        // Type 2 rows use the caller's layout; the footer type gets the common footer layout.
        if (viewType == 2) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
            holder = new MyRewardListViewHolder(itemLayoutView);
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer_view, null);
            holder = new FooterViewAdapter(itemLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only reward rows are bound; the footer shows its layout unchanged.
        if (holder instanceof MyRewardListViewHolder) {
            // The rewardName view shows the offer text, trimmed; a null or empty offer hides the
            // view entirely.
            if (rewardItems.get(position).getRewardOffer() != null && !TextUtils.isEmpty(rewardItems.get(position).getRewardOffer())) {
                ((MyRewardListViewHolder) holder).rewardName.setText("" + rewardItems.get(position).getRewardOffer().trim());
                ((MyRewardListViewHolder) holder).rewardName.setVisibility(View.VISIBLE);
            } else {
                ((MyRewardListViewHolder) holder).rewardName.setVisibility(View.GONE);
            }

            ((MyRewardListViewHolder) holder).rewardImage.setImageUrl(rewardItems.get(position).getRewardImage(), imageLoader);

            // The rewardOffer view shows the title, trimmed; a missing title removes the view with
            // GONE.
            if (rewardItems.get(position).getRewardTitle() != null && !TextUtils.isEmpty(rewardItems.get(position).getRewardTitle())) {
                ((MyRewardListViewHolder) holder).rewardOffer.setText("" + rewardItems.get(position).getRewardTitle().trim());
                ((MyRewardListViewHolder) holder).rewardOffer.setVisibility(View.VISIBLE);
            } else {
                ((MyRewardListViewHolder) holder).rewardOffer.setVisibility(View.GONE);
            }
            // Status 1 or 2 shows the message in the caption view with the earned icon; any other
            // status shows it in the earning view and hides the icon but keeps its space.
            if (rewardItems.get(position).getEarnStatus() == 2 || rewardItems.get(position).getEarnStatus() == 1) {
                ((MyRewardListViewHolder) holder).rewardCaption.setText(!TextUtils.isEmpty(rewardItems.get(position).getEarnStatusMessage()) ? rewardItems.get(position).getEarnStatusMessage() : "");
                ((MyRewardListViewHolder) holder).rewardCaption.setVisibility(View.VISIBLE);
                ((MyRewardListViewHolder) holder).rewardEarning.setVisibility(View.GONE);
                ((MyRewardListViewHolder) holder).rewardEarnedCountIV.setVisibility(View.VISIBLE);
            } else {
                ((MyRewardListViewHolder) holder).rewardEarnedCountIV.setVisibility(View.INVISIBLE);
                ((MyRewardListViewHolder) holder).rewardEarning.setText(!TextUtils.isEmpty(rewardItems.get(position).getEarnStatusMessage()) ? rewardItems.get(position).getEarnStatusMessage() : "");
                ((MyRewardListViewHolder) holder).rewardCaption.setVisibility(View.GONE);
                ((MyRewardListViewHolder) holder).rewardEarning.setVisibility(View.VISIBLE);
            }


            // Stores the position so onClick can report it.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

    }

    /**
     * Null until setOnItemClickListener is called; while it is null, taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag set in onBindViewHolder is unboxed to the row position.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public RewardItem getRewardItem(int position) {
        // Returns null when there is no list; a position outside 0 to size minus one throws from
        // get.
        return rewardItems != null ? rewardItems.get(position) : null;
    }


    private boolean isPositionFooter(int position) {
        // The footer index equals the reward count.
        return position == rewardItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 3 for the footer and 2 for reward rows, matching the check in onCreateViewHolder.
        return isPositionFooter(position) ? 3 : 2;
    }

}
