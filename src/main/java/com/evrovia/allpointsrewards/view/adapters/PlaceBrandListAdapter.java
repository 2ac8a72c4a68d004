/*
 * Shows brand categories in a RecyclerView, one row per Categories entry and no footer. Each row
 * is inflated from the caller's layout and held at 48 dp by initializeCellHeight. Binding sets the
 * name and loads the brand logo through the application's shared image loader when a URL is
 * present. Rows are tagged with their position for onClick, and notifyDataSetChanged(list) swaps
 * in a new list and redraws.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.view.adapters.viewholders.BrandListAdapterViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PlaceBrandListAdapter extends RecyclerView.Adapter<BrandListAdapterViewHolder> implements View.OnClickListener {

    private ArrayList<Categories> placeAllCategoryList;
    private Context context;
    private int resLayoutId;
    /**
     * Holds the last holder created and is replaced on every onCreateViewHolder call.
     */
    private BrandListAdapterViewHolder holder;
    /**
     * Protected, so subclasses can reach the same shared loader.
     */
    protected ImageLoader imageLoader;


    public PlaceBrandListAdapter(Context context, int resLayout, ArrayList<Categories> placeAllCategoryList) {
        this.context = context;
        this.resLayoutId = resLayout;
        this.placeAllCategoryList = placeAllCategoryList;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // Counts only list entries; a null list gives no rows.
        return placeAllCategoryList != null ? placeAllCategoryList.size() : 0;
    }

    @Override
    public BrandListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
        // Applies the fixed row height before the holder is built.
        initializeCellHeight(itemLayoutView);
        holder = new BrandListAdapterViewHolder(itemLayoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(BrandListAdapterViewHolder holder, final int position) {
        // Sets the row title from the category name.
        holder.title.setText("" + placeAllCategoryList.get(position).getCategoryName());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        // The logo area is shown only when the URL has non-whitespace text; otherwise it turns
        // INVISIBLE, so the title keeps its position.
        if (placeAllCategoryList.get(position).getImageUrl() != null && StringUtils.isNotBlank(placeAllCategoryList.get(position).getImageUrl())) {
            // Loads the image through the shared loader.
            holder.imgViewBrandLogo.setImageUrl(placeAllCategoryList.get(position).getImageUrl(), imageLoader);
            holder.viewFlipper.setVisibility(View.VISIBLE);
        } else {
            holder.viewFlipper.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // Reports the row index stored as the view's tag.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void notifyDataSetChanged(ArrayList<Categories> placeAllCategoryList) {
        // Replaces the list reference and refreshes all rows, so the count and contents follow the
        // new list.
        this.placeAllCategoryList = placeAllCategoryList;
        notifyDataSetChanged();
    }

    /***
     * Initialise cell height according to current density
     * @param view
     */

    private void initializeCellHeight(View view) {
        // Width fills the parent, and the height is the pixel value Utility.convertDpToPixels
        // gives for 48 dp.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.convertDpToPixels(48f, context)));
        if (view != null) {
            view.setLayoutParams(lParam);
        }
    }


}
