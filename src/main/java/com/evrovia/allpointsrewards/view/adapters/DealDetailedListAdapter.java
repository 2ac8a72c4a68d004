/*
 * Binds a list of DealDetails into a RecyclerView and adds one footer row after the last deal.
 * getItemCount reports the list size plus one, and getItemViewType marks the index equal to the
 * list size as type 3 (footer) and every other index as type 2. onCreateViewHolder uses that type
 * to inflate either the caller's row layout or the shared footer layout. onBindViewHolder fills
 * deal rows only and tags each row view with its position, so onClick can pass that position and
 * the whole list to the registered listener. notifyDataSetChanged(list) swaps in a new backing
 * list and redraws every row.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.view.adapters.viewholders.DealDetailedListViewHolder;
import com.evrovia.allpointsrewards.view.adapters.viewholders.FooterViewAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Custom Adapter class to set Data on layout file and
 * used to implement click listener on layout view
 *
 */
public class DealDetailedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing list for deal rows; while it is null the adapter reports zero rows, footer included.
     */
    private ArrayList<DealDetails> dealDetailList;
    private Context context;
    private ImageLoader imageLoader;
    private int resLayoutId;

    public DealDetailedListAdapter(Context context, int resLayout, ArrayList<DealDetails> dealDetailList) {
        this.context = context;
        this.resLayoutId = resLayout;
        this.dealDetailList = dealDetailList;
        // Taken once from the application instance and reused for every deal logo in
        // onBindViewHolder.
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; e.g., 4 deals give 5 rows, with deals at positions 0 to 3
        // and the footer at 4.
        return dealDetailList != null ? (dealDetailList.size() + 1) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;
        View itemLayoutView;
        // Type 2 comes from getItemViewType for deal positions; any other type, which is 3 here,
        // gets the footer view.
        if (viewType == 2) {
            // Inflated without a parent, so the root layout params from the XML are not applied
            // against the RecyclerView.
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
            holder = new DealDetailedListViewHolder(itemLayoutView);
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer_view, null);
            holder = new FooterViewAdapter(itemLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer holder is skipped, so position always indexes an existing deal inside this
        // block.
        if (holder instanceof DealDetailedListViewHolder) {
            // An exception while filling the views is printed and swallowed, and the row still
            // gets its tag and click listener below.
            try {
                // isTrue treats a null flag as false; INVISIBLE keeps the icon's space so the row
                // layout does not shift.
                if (BooleanUtils.isTrue(dealDetailList.get(position).getIsFavorite())) {
                    ((DealDetailedListViewHolder) holder).favriteiImageView.setVisibility(View.VISIBLE);
                } else {
                    ((DealDetailedListViewHolder) holder).favriteiImageView.setVisibility(View.INVISIBLE);
                }
                // The deal name view shows the feature box text. A null feature box clears the
                // view's text.
                if (dealDetailList.get(position).getFeatureBox() != null) {
                    ((DealDetailedListViewHolder) holder).txtViewDealName.setText(dealDetailList.get(position).getFeatureBox());
                } else {
                    ((DealDetailedListViewHolder) holder).txtViewDealName.setText("");
                }
                // The description line depends on the feature box: an empty or null feature box
                // clears it, otherwise it shows the deal name.
                if (StringUtils.isNotEmpty(dealDetailList.get(position).getFeatureBox())) {
                    if (dealDetailList.get(position).getDealName() != null) {
                        ((DealDetailedListViewHolder) holder).txtViewDealValueDescrption.setText(dealDetailList.get(position).getDealName());
                    }
                } else {
                    ((DealDetailedListViewHolder) holder).txtViewDealValueDescrption.setText("");
                }

                // The comparisons are exact string matches, so only blank, "0" and "0.0" hide the
                // price; e.g., "5" shows "$5".
                if (StringUtils.isNotBlank(dealDetailList.get(position).getDealValue()) && !(StringUtils.equals(dealDetailList.get(position).getDealValue(), "0")) && !(StringUtils.equals(dealDetailList.get(position).getDealValue(), "0.0"))) {
                    ((DealDetailedListViewHolder) holder).txtDealDollarValue.setVisibility(View.VISIBLE);
                    ((DealDetailedListViewHolder) holder).txtDealDollarValue.setText("$" + dealDetailList.get(position).getDealValue());
                } else {
                    ((DealDetailedListViewHolder) holder).txtDealDollarValue.setVisibility(View.GONE);
                }


                ((DealDetailedListViewHolder) holder).imgViewDealLogo.setImageUrl(dealDetailList.get(position).getImageUrl(), imageLoader);

                // An empty distance or the value "-1" hides the label; e.g., "2.3" shows "2.3 mi".
                if (!TextUtils.isEmpty(dealDetailList.get(position).getDistance()) && !dealDetailList.get(position).getDistance().equals("-1")) {
                    ((DealDetailedListViewHolder) holder).txtViewDistanceFromDeal.setVisibility(View.VISIBLE);
                    ((DealDetailedListViewHolder) holder).txtViewDistanceFromDeal.setText(dealDetailList.get(position).getDistance() + " mi");
                } else {
                    ((DealDetailedListViewHolder) holder).txtViewDistanceFromDeal.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // The stack trace goes to standard error and the row is left partly filled.
                e.printStackTrace();
            }
            // onClick reads this tag back as an int to know which deal was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

    }

    private boolean isPositionFooter(int position) {
        // The footer sits at the index just past the last deal, which equals the list size.
        return position == dealDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 3 marks the footer and 2 a deal row; onCreateViewHolder relies on these same values.
        return isPositionFooter(position) ? 3 : 2;
    }


    /**
     * Set through setOnItemClickListener; while it is null, taps are ignored.
     */
    private OnFeaturedDeailClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnFeaturedDeailClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // Passes the tapped position and the full list, so the listener looks up the deal
            // itself.
            mOnItemClickListener.onItemClick(view, (int) view.getTag(), dealDetailList);
        }
    }

    /**
     * Keeps the given list reference, then triggers a full refresh so the counts and views match
     * the new data.
     */
    public void notifyDataSetChanged(ArrayList<DealDetails> dealDetailList) {
        this.dealDetailList = dealDetailList;
        notifyDataSetChanged();
    }
}
