/*
 * Feeds a RecyclerView with one reward row per RewardSummary plus a trailing footer row, picking
 * the holder type by position. Reward rows show the retailer name, a tag image loaded through the
 * application's shared Volley ImageLoader, the loyalty RFID text and an earned-reward count. Each
 * row stores its position as its view tag so onClick can hand it to the listener set by
 * setOnItemClickListener. notifyDataSetChanged(list) replaces the list and redraws.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.model.RewardSummary;
import com.evrovia.allpointsrewards.view.adapters.viewholders.FooterViewAdapter;
import com.evrovia.allpointsrewards.view.adapters.viewholders.MyRewardListViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.util.ArrayList;

public class RewardProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ArrayList<RewardSummary> rewardPrograms;
    private int resLayoutId;
    private ImageLoader imageLoader;
    private OnItemClickListener mOnItemClickListener;

    public RewardProgramListAdapter(int layourId, ArrayList<RewardSummary> rewardArrayList) {
        this.resLayoutId = layourId;
        this.rewardPrograms = rewardArrayList;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // Two rewards give a count of 3, with the footer at position 2. A null list gives no rows
        // at all, not even the footer.
        return rewardPrograms != null ? rewardPrograms.size() + 1 : 0;  // Adding one as footer view
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) { // item view type
            // Rows are inflated with no parent, so the width and height set on the layout's root
            // do not apply.
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(resLayoutId, null);
            viewHolder = new MyRewardListViewHolder(itemLayoutView);

        } else {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_footer_view, null);
            viewHolder = new FooterViewAdapter(itemLayoutView);

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // 3 = footer, 2 = item
        return isPositionFooter(position) ? 3 : 2;
    }

    private boolean isPositionFooter(int position) {
        // The footer is at the index equal to the list size, one past the last reward.
        return position == rewardPrograms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are left unbound. A null retailer name or RFID shows as empty text, and
        // other values are trimmed.
        if (holder instanceof MyRewardListViewHolder) {
            ((MyRewardListViewHolder) holder).rewardName
                    .setText(rewardPrograms.get(position).getRetailerName() != null ? rewardPrograms.get(position).getRetailerName().trim() : "");

            ((MyRewardListViewHolder) holder).rewardImage.setImageUrl(rewardPrograms.get(position).getTagImageURL(), imageLoader);
            ((MyRewardListViewHolder) holder).rewardOffer.setText(rewardPrograms.get(position).getLoyaltyRFID() != null ? rewardPrograms.get(position).getLoyaltyRFID().trim() : "");
            // The count appears only when it is positive, so 0 hides it but keeps its space.
            // Concatenating with an empty string turns the int into text.
            if (rewardPrograms.get(position).getEarnedRewardCount()>0) {
                ((MyRewardListViewHolder) holder).rewardCounts.setText("" + rewardPrograms.get(position).getEarnedRewardCount());
                ((MyRewardListViewHolder) holder).rewardCounts.setVisibility(View.VISIBLE);
            }else {
                ((MyRewardListViewHolder) holder).rewardCounts.setVisibility(View.INVISIBLE);
            }
            ((MyRewardListViewHolder) holder).itemView.setTag(position);
            ((MyRewardListViewHolder) holder).itemView.setOnClickListener(this);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Replaces the held list reference and redraws every row, footer included.
     */
    public void notifyDataSetChanged(ArrayList<RewardSummary> rewardArrayList) {
        this.rewardPrograms = rewardArrayList;
        notifyDataSetChanged();
    }
}
