/*
 * Binds one row per Categories entry, showing the category name and an image fetched by URL
 * through the application-wide Volley ImageLoader. Each bound row stores its position as the view
 * tag and uses the adapter as click handler. onClick forwards that position, with the tapped view,
 * to the optional OnItemClickListener. notifyDataSetChanged(list) replaces the backing list and
 * rebinds every row.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.view.adapters.viewholders.CategoryListAdapterViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private int resLayoutId;
    private ArrayList<Categories> categoriesArrayList;

    private OnItemClickListener mOnItemClickListener;
    private CategoryListAdapterViewHolder holder;
    private ImageLoader imageLoader;

    public CategoryListAdapter(Context context, int resLayoutId, ArrayList<Categories> categoriesArrayList) {
        this.context = context;
        this.resLayoutId = resLayoutId;
        this.categoriesArrayList = categoriesArrayList;
        // The shared loader is fetched once here rather than on each bind.
        imageLoader =  AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is never called with it.
        return categoriesArrayList != null ? categoriesArrayList.size() : 0;
    }

    @Override
    public CategoryListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout id comes from the caller. With no parent passed, the root's XML layout
            // width and height are not applied.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId,null);
            holder = new CategoryListAdapterViewHolder(itemLayoutView);
            return holder;
    }

    @Override
    public void onBindViewHolder(CategoryListAdapterViewHolder holder, int position) {
        // Appending "" makes a null category name display as "null".
        holder.categoryName.setText(categoriesArrayList.get(position).getCategoryName() + "");
        // Passes the category's image URL together with the shared loader so the view can request
        // the image.
        holder.categoryImage.setImageUrl(categoriesArrayList.get(position).getImageUrl(),imageLoader);

        // The position tag is what onClick reads back, so it must be set on every bind.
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
            // Without a listener, taps are dropped. The tag is cast to Integer, as stored during
            // binding.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    /**
     * notify dataSet changes
     *
     * @param brandList reset list
     */
    public void notifyDataSetChanged(ArrayList<Categories> brandList) {
        // The caller's list replaces the old one by reference before every row is redrawn.
        this.categoriesArrayList = brandList;
        notifyDataSetChanged();
    }

}
