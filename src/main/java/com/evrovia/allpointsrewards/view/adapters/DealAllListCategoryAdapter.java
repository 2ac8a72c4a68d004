/*
 * Lists Categories by name, adding the count in parentheses when it is non-zero. Rows are fixed at
 * 48 dp tall and reuse AllListAdapterViewHolder. Each bound row stores its position as the view
 * tag and uses the adapter as click handler, so onClick can hand that position to the optional
 * OnItemClickListener. The list is set once, in the constructor.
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

/**
 * @usage: List of deal categories with their counts
 * @methodSetOnItemClickListener() : For select item
 */
public class DealAllListCategoryAdapter extends RecyclerView.Adapter<AllListAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private int resLayoutId;
    private ArrayList<Categories> placeAllCategoryList;

    private OnItemClickListener mOnItemClickListener;
    private AllListAdapterViewHolder holder;

    public DealAllListCategoryAdapter(Context context, int resLayoutId, ArrayList<Categories> placeAllCategoryList) {
        this.context = context;
        this.resLayoutId = resLayoutId;
        this.placeAllCategoryList = placeAllCategoryList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never reads from it.
        return placeAllCategoryList != null ? placeAllCategoryList.size() : 0;
    }

    @Override
    public AllListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the caller's layout id without a parent, and their height is then
        // fixed by initializeCellHeight.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
        initializeCellHeight(itemLayoutView);
        holder = new AllListAdapterViewHolder(itemLayoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AllListAdapterViewHolder holder, int position) {

        // Example: "Dining" with count 5 shows "Dining (5)", and with count 0 shows just "Dining".
        if (placeAllCategoryList.get(position).getCount() != 0) {
            holder.title.setText(placeAllCategoryList.get(position).getCategoryName() + " (" + placeAllCategoryList.get(position).getCount() + ")");
        } else {

            holder.title.setText(placeAllCategoryList.get(position).getCategoryName());

        }
        // Stores the position so onClick can report which row was tapped. It is read back as an
        // Integer.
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
            // Taps are ignored until a listener has been set through setOnItemClickListener.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    // Calculate Height : 48 for category List
    private void initializeCellHeight(View view) {
        // Match-parent width and 48 dp height, converted to pixels using the adapter's context,
        // which must be non-null.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixels(48, this.context));
        // A null view is left untouched.
        if (view != null) {
            view.setLayoutParams(params);
        }
    }
}
