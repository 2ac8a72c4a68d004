/*
 * Shows a flat list of RewardDetails in which each entry is either a group header or a reward, as
 * decided by isGroup(). getItemViewType maps headers to type 1 and rewards to type 0.
 * onCreateViewHolder builds the matching holder and layout for each type, and onBindViewHolder
 * casts back to that holder. Only reward rows get a position tag and the adapter as click handler,
 * so header rows never reach the OnItemClickListener. Reward images load through the
 * application-wide Volley ImageLoader, which the constructor fetches once.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.view.adapters.viewholders.AllRewardChildViewHolder;
import com.evrovia.allpointsrewards.view.adapters.viewholders.AllRewardGrpViewHolder;
import com.evrovia.allpointsrewards.view.adapters.viewholders.AllRewardListAdapterViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.util.ArrayList;

/**
 * @usage: List of rewards with group header rows
 * @methodSetOnItemClickListener() : For select item
 */
public class AllRewardsListAdapter extends RecyclerView.Adapter<AllRewardListAdapterViewHolder> implements View.OnClickListener {

    private ArrayList<RewardDetails> rewards;
    private OnItemClickListener mOnItemClickListener;

    private ImageLoader imageLoader;

    public AllRewardsListAdapter(ArrayList<RewardDetails> _rewards) {
        this.rewards = _rewards;
        // The loader is taken once from the application instance and shared by every row this
        // adapter binds.
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the get(position) calls elsewhere are only reached with
        // a non-null list.
        return rewards != null ? rewards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: entries [group, reward, reward] give types 1, 0, 0. These numbers must match
        // the checks in onCreateViewHolder and onBindViewHolder.
        return rewards.get(position).isGroup() ? 1 : 0;
    }

    @Override
    public AllRewardListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the item layout's own params
        // and leaves attaching the row to the RecyclerView.
        return viewType == 1 ? new AllRewardGrpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reward_seeallreward, parent, false))
                : new AllRewardChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myreward_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AllRewardListAdapterViewHolder holder, int position) {

        // The cast below is sound only because onCreateViewHolder built an AllRewardGrpViewHolder
        // for type 1.
        if (getItemViewType(position) == 1) {

            AllRewardGrpViewHolder grpHolder = (AllRewardGrpViewHolder) holder;
            grpHolder.rewardType.setText("" + rewards.get(position).getRewardType());

        } else {
            AllRewardChildViewHolder childHolder = (AllRewardChildViewHolder) holder;
            childHolder.rewardImage.setImageUrl(rewards.get(position).getRewardImageURL(), imageLoader);
            // The rewardName view receives getRewardOffer() and rewardOffer receives
            // getRewardTitle(). A null value in either becomes empty text.
            childHolder.rewardName.setText(rewards.get(position).getRewardOffer() != null ? rewards.get(position).getRewardOffer() : "");
            childHolder.rewardOffer.setText(rewards.get(position).getRewardTitle() != null ? rewards.get(position).getRewardTitle() : "");
            // Tag and click handler are set only in this branch, so taps on group headers do
            // nothing.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    /**
     * @param mOnItemClickListener : OnItemClickListener to listen the item click
     */
    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public RewardDetails getRewardType(int position) {
        // Returns the whole RewardDetails at the position, not only its type, or null when there
        // is no list. An out-of-range position throws IndexOutOfBoundsException from
        // ArrayList.get.
        return rewards != null ? rewards.get(position) : null;
    }
}
