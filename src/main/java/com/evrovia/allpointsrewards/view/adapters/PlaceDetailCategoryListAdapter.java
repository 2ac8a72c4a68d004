/*
 * Shows place detail categories in a RecyclerView and adds one footer row after the last entry.
 * The footer has zero height. getItemViewType marks the last index as type 3, and
 * onCreateViewHolder gives category rows a 48 dp height and the footer a 0 dp height. Binding
 * chooses the row icon by group id: one fixed id loads a remote image URL, and every other id uses
 * a bundled drawable looked up from the category name. Taps report the tagged position to the
 * listener.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.PlaceDetailCategories;
import com.evrovia.allpointsrewards.view.adapters.viewholders.FooterViewAdapter;
import com.evrovia.allpointsrewards.view.adapters.viewholders.PlaceDetailCategoryHolder;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom Adapter class to set Data on layout file and
 * used to implement click listener on layout view
 */
public class PlaceDetailCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing list; null gives zero rows and no footer.
     */
    private ArrayList<PlaceDetailCategories> placeDetailCategoryList;
    private Context context;
    private int resLayoutId;
    private ImageLoader imageLoader;

    @Override
    public int getItemCount() {
        // List size plus one footer slot; e.g., 2 categories give positions 0 and 1 for rows and 2
        // for the footer.
        return placeDetailCategoryList != null ? placeDetailCategoryList.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemLayoutView;
        // create a new view
        if (viewType == 2) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
            // Category rows get a fixed 48 dp height.
            initializeCellHeight(itemLayoutView);
            holder = new PlaceDetailCategoryHolder(itemLayoutView);
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer_view, null);
            // The footer gets a height of zero, so it takes no space at the end of the list.
            initializeFooterHeight(itemLayoutView);
            holder = new FooterViewAdapter(itemLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only category rows are bound.
        if (holder instanceof PlaceDetailCategoryHolder) {
            ((PlaceDetailCategoryHolder) holder).title.setText(placeDetailCategoryList.get(position).getName());
            ((PlaceDetailCategoryHolder) holder).imageView.setDefaultImageResId(0);
            ((PlaceDetailCategoryHolder) holder).itemView.setTag(position);
            // Any group id other than "99999902" clears the URL and shows a drawable named
            // "icn_detail_" plus the lowercased name; e.g., "Fuel" looks up icn_detail_fuel.
            // getIdentifier returns 0 when no such drawable exists.
            if(!TextUtils.equals(placeDetailCategoryList.get(position).getGroupId(),"99999902")) {
                ((PlaceDetailCategoryHolder) holder).imageView.setImageUrl("", imageLoader);
                ((PlaceDetailCategoryHolder) holder).imageView.setDefaultImageResId(context.getResources().getIdentifier("icn_detail_" + placeDetailCategoryList.get(position).getName().toString().toLowerCase(), "drawable", context.getPackageName()));
            } else {
                // For that group id, the remote image is loaded only when its URL has
                // non-whitespace text.
                if (placeDetailCategoryList.get(position).getImageUrl() != null && StringUtils.isNotBlank(placeDetailCategoryList.get(position).getImageUrl())) {
                    ((PlaceDetailCategoryHolder) holder).imageView.setImageUrl(placeDetailCategoryList.get(position).getImageUrl(), imageLoader);
                }
            }

            ((PlaceDetailCategoryHolder) holder).itemView.setOnClickListener(this);
        }
    }


    /**
     * While this is null, onClick does nothing.
     */
    private OnItemClickListener mOnItemClickListener;


    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // Reports the row position stored in the view's tag.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /***
     * Initialise cell height according to current density
     *
     * @param view
     */

    private void initializeCellHeight(View view) {
        // Row height is the pixel value Utility.convertDpToPixels returns for 48 dp.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.convertDpToPixels(48f, context)));
        if (view != null) {
            view.setLayoutParams(lParam);
        }
    }

    private void initializeFooterHeight(View view) {
        // Uses 0 dp, so the footer collapses to no visible height.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.convertDpToPixels(0f, context)));
        if (view != null) {
            view.setLayoutParams(lParam);
        }
    }


    private boolean isPositionFooter(int position) {
        // The footer index equals the category count.
        return position == placeDetailCategoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 3 marks the footer and 2 a category row; onCreateViewHolder branches on these values.
        return isPositionFooter(position) ? 3 : 2;
    }

}
