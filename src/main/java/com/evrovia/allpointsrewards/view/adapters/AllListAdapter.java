/*
 * Feeds a RecyclerView with one row per ProductBrandList entry and shows its brand name in the row
 * title. Taps are reported to an optional OnItemClickListener. Each bound row stores its adapter
 * position as the view tag and uses the adapter as its click handler, so onClick reads that tag
 * back and passes it along with the tapped view. notifyDataSetChanged(list) swaps in a whole new
 * list and redraws every row.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovia.allpointsrewards.model.ProductBrandList;
import com.evrovia.allpointsrewards.view.adapters.viewholders.AllListAdapterViewHolder;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 * @usage: List of product brands
 * @methodSetOnItemClickListener() : For select item
 */
public class AllListAdapter extends RecyclerView.Adapter<AllListAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private int resLayoutId;
    private ArrayList<ProductBrandList> productBrandLists;

    private OnItemClickListener mOnItemClickListener;
    private AllListAdapterViewHolder holder;

    public AllListAdapter(Context context, int resLayoutId, ArrayList<ProductBrandList> productBrandLists) {
        this.context = context;
        this.resLayoutId = resLayoutId;
        this.productBrandLists = productBrandLists;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of calling
        // size() on null.
        return productBrandLists != null ? productBrandLists.size() : 0;
    }

    @Override
    public AllListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from the layout id given to the constructor, inflated with no parent, so the
        // root's XML layout width and height are not applied to the row.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
        holder = new AllListAdapterViewHolder(itemLayoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AllListAdapterViewHolder holder, int position) {

        // Appending "" turns a null brand name into the text "null" rather than passing null to
        // setText.
        holder.title.setText(productBrandLists.get(position).getBrandName() + "");

        // The position is saved as the tag at bind time, and onClick casts it back to Integer, so
        // a row can only be clicked after it has been bound here.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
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
            // With no listener set, the tap is ignored.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    /**
     * notify dataSet changes
     *
     * @param list reset list
     */
    public void notifyDataSetChanged(ArrayList<ProductBrandList> list) {
        // The adapter keeps the caller's list object itself, and the base no-argument
        // notifyDataSetChanged() then rebinds every visible row against it.
        productBrandLists = list;
        notifyDataSetChanged();
    }

}
