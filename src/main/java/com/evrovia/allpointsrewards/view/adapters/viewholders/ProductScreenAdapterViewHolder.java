/*
 * Caches the views of a product row: name, offer and brand text, the network-loaded product image,
 * favourite and new-item ribbon images, and two rating bars. Binding code reads these public
 * fields directly once the holder has been created from the inflated row.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;

public class ProductScreenAdapterViewHolder extends RecyclerView.ViewHolder {

    public TextView productName, productOffer, productBrandName;
    public ImageView productFavImage, productNewImage;
    public NetworkImageView productImage;
    public RatingBar productGoogleRatings, productRatings;


    public ProductScreenAdapterViewHolder(View itemLayoutView) {// Find all view
        // ids
        super(itemLayoutView);

        // The text views use place-named ids: productName uses txtPlaceName, productOffer uses
        // txtPlaceAddress and productBrandName uses txtDistanceFormPlace, so the product layout
        // must define those ids.
        productName = (TextView) itemLayoutView
                .findViewById(R.id.txtPlaceName);
        productOffer = (TextView) itemLayoutView
                .findViewById(R.id.txtPlaceAddress);
        productBrandName = (TextView) itemLayoutView
                .findViewById(R.id.txtDistanceFormPlace);

        productImage = (NetworkImageView) itemLayoutView
                .findViewById(R.id.imgvPlacesLogo);
        productFavImage = (ImageView) itemLayoutView
                .findViewById(R.id.imgFavoriteStar);
        productNewImage = (ImageView) itemLayoutView
                .findViewById(R.id.productscreen_ribbonImageview);
        // Two separate RatingBar ids feed the two rating fields: ratingBarForGooglePlaces goes to
        // productGoogleRatings and ratingBarForDeal goes to productRatings.
        productGoogleRatings = (RatingBar) itemLayoutView
                .findViewById(R.id.ratingBarForGooglePlaces);
        productRatings = (RatingBar) itemLayoutView
                .findViewById(R.id.ratingBarForDeal);

    }


}
