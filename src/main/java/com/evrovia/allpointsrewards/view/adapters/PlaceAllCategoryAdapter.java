/*
 * Shows category names in a RecyclerView, one row per Categories entry and no footer. Each row is
 * inflated from the caller's layout and given a fixed height of 48 dp by initializeCellHeight
 * before its holder is created. Binding sets the title text and tags the row with its position,
 * and onClick passes that position to the registered listener.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.view.adapters.viewholders.AllListAdapterViewHolder;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import java.util.ArrayList;

public class PlaceAllCategoryAdapter extends RecyclerView.Adapter<AllListAdapterViewHolder> implements View.OnClickListener {

    private ArrayList<Categories> placeAllCategoryList;
    private Context context;
    private int resLayoutId;
    /**
     * Holds the most recently created view holder; it is overwritten on each onCreateViewHolder
     * call.
     */
    private AllListAdapterViewHolder holder;


    public PlaceAllCategoryAdapter(Context context, int resLayout, ArrayList<Categories> placeAllCategoryList) {
        this.context = context;
        this.resLayoutId = resLayout;
        this.placeAllCategoryList = placeAllCategoryList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows; there is no extra footer slot in this adapter.
        return placeAllCategoryList != null ? placeAllCategoryList.size() : 0;
    }

    @Override
    public AllListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the height is set explicitly on the next line.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
        // The height is fixed before the holder wraps the view, so every row keeps the same
        // height.
        initializeCellHeight(itemLayoutView);
        holder = new AllListAdapterViewHolder(itemLayoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AllListAdapterViewHolder holder, final int position) {
        // Concatenating with an empty string turns the category name into the text to display.
        holder.title.setText("" + placeAllCategoryList.get(position).getCategoryName());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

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
            // The position comes from the tag written during binding.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /***
     * Initialise cell height according to current density
     * @param view
     */

    private void initializeCellHeight(View view) {
        // Width fills the parent, and the height is the value Utility.convertDpToPixels returns
        // for 48 dp, cast to int.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.convertDpToPixels(48f, context)));
        if (view != null) {
            view.setLayoutParams(lParam);
        }
    }



}
