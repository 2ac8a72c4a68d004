/*
 * Feeds a RecyclerView with one product row per ProductDetail and no footer. Binding fills name,
 * offer and brand, sets the favorite and new markers, loads the product image through the
 * application's shared Volley ImageLoader, and shows at most one of two rating bars. Each row
 * stores its position as its view tag so onClick can pass it to the listener set by
 * setOnItemClickListener. notifyDataSetChanged(list) swaps the list and redraws.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.view.adapters.viewholders.ProductScreenAdapterViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.util.ArrayList;

public class ProductScreenAdapter extends RecyclerView.Adapter<ProductScreenAdapterViewHolder> implements View.OnClickListener {
    private ArrayList<ProductDetail> products;
    private Context context;
    private ImageLoader imageLoader;
    private OnItemClickListener mOnItemClickListener;
    private ProductScreenAdapterViewHolder holder;

    public ProductScreenAdapter(ArrayList<ProductDetail> products, Context context) {

        this.products = products;
        this.context = context;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public ProductScreenAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the width and height declared in
        // product_subcategory_listitem.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_subcategory_listitem, parent, false);
        holder = new ProductScreenAdapterViewHolder(itemLayoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductScreenAdapterViewHolder holder, int position) {
        // Both rating bars start hidden on every bind because holders are recycled; the branch
        // below reveals at most one.
        holder.productRatings.setVisibility(View.INVISIBLE);
        holder.productGoogleRatings.setVisibility(View.INVISIBLE);
        holder.productName.setText(products.get(position).getProductName());
        holder.productOffer.setText(products.get(position).getProductOffer());
        holder.productBrandName.setText(products.get(position).getBrandName());
        if(products.get(position).isFavorite()){
            holder.productFavImage.setVisibility(View.VISIBLE);
        }else{
            holder.productFavImage.setVisibility(View.INVISIBLE);
        }
            // With no user rating but a positive average, the second bar is used. Any positive
            // user rating uses the first bar. Otherwise both bars stay hidden.
            if (products.get(position).getUserRating() <= 0
                    && products.get(position).getAvgRating() > 0) {
                initializeRatingBar(products.get(position), holder.productGoogleRatings);
            }else if(products.get(position).getUserRating() > 0) {
                initializeRatingBar(products.get(position), holder.productRatings);
            }
            holder.productImage.setImageUrl(products.get(position).getImageName(), imageLoader);
            holder.productNewImage.setVisibility(products.get(position).isNew() ? View.VISIBLE:View.GONE);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
    }
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * The star count is the user rating cut to an int when it is at most 5, and 5 otherwise;
         * the rating shown is the average. A user rating of 3.7 gives 3 stars. A null product
         * gives 5 stars with a rating of 0.
         */
        private void initializeRatingBar(ProductDetail productDetail, RatingBar ratingbar) {
            int noStars = 0;
            if ((productDetail != null ? productDetail.getUserRating() : 6) <= 5) {
                noStars = (int) (productDetail != null ? productDetail.getUserRating() : 0);
                ratingbar.setNumStars(noStars);

            } else {
                ratingbar.setNumStars(5);
            }
            ratingbar.setRating((productDetail != null ? productDetail.getAvgRating() : 0));
            ratingbar.setVisibility(View.VISIBLE);
        }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set; otherwise the position comes from the tag
        // stored at bind time.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v,(Integer) v.getTag());
        }
    }

    /**
     * Replaces the held list reference and redraws every row.
     */
    public void notifyDataSetChanged(ArrayList<ProductDetail> productList) {
        this.products = productList;
        notifyDataSetChanged();
    }


}
