/*
 * Holds the views of a place list row: name, address, distance, fuel price and dollar texts, the
 * place logo and fuel icon images with their view flippers, a favourite star, two relative layouts
 * and the root linear layout. It also keeps a no-data text and a try-again button from the same
 * row. The constructor fills every field from the passed row in one pass. RecyclerView then reuses
 * those references each time the holder is rebound to a new position.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;

public class PlaceDetailListViewHolder extends RecyclerView.ViewHolder {
    public TextView txtViewPlaceName;
    public TextView txtViewPlaceAddress;
    public TextView noDataAvailable;
    public Button tryAgain;
    public TextView txtViewDistanceFromPlace;
    public TextView textViewFuelPrice;
    public TextView textViewdollar;
    public NetworkImageView imgViewPlaceLogo;
    public ImageView imgViewFavoriteStar;
    public CustomViewFlipper viewFlipperPlacesLogo;
    public CustomViewFlipper viewFlipperFuelIcon;
    public NetworkImageView imgViewFuelIcon;
    public RelativeLayout relativeLayout;
    public RelativeLayout fuelPriceLayout;
    public LinearLayout rootView;

    /**
     * No field is declared with an initializer, so in a new instance each one is null. Every null
     * check below therefore takes the findViewById branch, and the branch that keeps the existing
     * value is not reached here.
     */
    public PlaceDetailListViewHolder(View row) {
        super(row);

        this.txtViewPlaceName = this.txtViewPlaceName == null ? (TextView) row
                .findViewById(R.id.txtPlaceName)
                : this.txtViewPlaceName;
        this.txtViewPlaceAddress = this.txtViewPlaceAddress == null ? (TextView) row
                .findViewById(R.id.txtPlaceAddress)
                : this.txtViewPlaceAddress;
        this.noDataAvailable = this.noDataAvailable == null ? (TextView) row
                .findViewById(R.id.ptrTvNoDataText) : this.noDataAvailable;
        this.tryAgain = this.tryAgain == null ? (Button) row
                .findViewById(R.id.try_again_button) : this.tryAgain;
        this.txtViewDistanceFromPlace = this.txtViewDistanceFromPlace == null ? (TextView) row
                .findViewById(R.id.txtDistanceFormPlace)
                : this.txtViewDistanceFromPlace;
        this.imgViewPlaceLogo = this.imgViewPlaceLogo == null ? (NetworkImageView) row
                .findViewById(R.id.imgvPlacesLogo)
                : this.imgViewPlaceLogo;
        this.imgViewFavoriteStar = this.imgViewFavoriteStar == null ? (ImageView) row
                .findViewById(R.id.imgFavoriteStar)
                : this.imgViewFavoriteStar;
        this.viewFlipperPlacesLogo = this.viewFlipperPlacesLogo == null ? (CustomViewFlipper) row
                .findViewById(R.id.viewFlipperPlacesLogo)
                : this.viewFlipperPlacesLogo;
        // The fuel icon image and its flipper come from separate ids, imgFuelIcon and
        // fuelIconViewFlipper, matching the place logo and viewFlipperPlacesLogo pair above.
        this.imgViewFuelIcon = this.imgViewFuelIcon == null ? (NetworkImageView) row
                .findViewById(R.id.imgFuelIcon)
                : this.imgViewFuelIcon;
        this.viewFlipperFuelIcon = this.viewFlipperFuelIcon == null ? (CustomViewFlipper) row
                .findViewById(R.id.fuelIconViewFlipper)
                : this.viewFlipperFuelIcon;
        this.textViewFuelPrice = this.textViewFuelPrice == null ? (TextView) row
                .findViewById(R.id.fuelPriceText)
                : this.textViewFuelPrice;
        this.textViewdollar = this.textViewdollar == null ? (TextView) row
                .findViewById(R.id.dollarText)
                : this.textViewdollar;
        // relativeLayout is the view with id bottomLayout; fuelPriceLayout is a separate
        // RelativeLayout with id fuelPriceLayout.
        this.relativeLayout = this.relativeLayout == null ? (RelativeLayout) row
                .findViewById(R.id.bottomLayout)
                : this.relativeLayout;
        this.fuelPriceLayout = this.fuelPriceLayout == null ? (RelativeLayout) row
                .findViewById(R.id.fuelPriceLayout)
                : this.fuelPriceLayout;
        // rootView is assigned directly, without the null check the other fields use. It expects a
        // LinearLayout with id listitem_type4_layout, and a view of another type under that id
        // makes the cast throw ClassCastException.
        rootView = (LinearLayout) row.findViewById(R.id.listitem_type4_layout);
    }

}
