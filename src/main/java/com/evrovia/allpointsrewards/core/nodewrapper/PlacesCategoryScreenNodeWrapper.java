/*
 * Binds a list row to a Categories item by showing its category name. When the item's image URL is
 * non-blank, it also loads that image and shows the flipper around it; otherwise the flipper is
 * made invisible. Views are looked up from row on first use and cached in fields.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.model.Categories;

import org.apache.commons.lang3.StringUtils;

public class PlacesCategoryScreenNodeWrapper extends NodeWrapper {

    private TextView txtViewPlacesCategoryName;

    private NetworkImageView imgViewBrandLogo;

    private CustomViewFlipper viewFlipper;

    public PlacesCategoryScreenNodeWrapper(Context _nodeWrapperContext) {
        super(_nodeWrapperContext);
    }

    /**
     * Each lookup runs only while its field is null. populateFrom clears the text and image fields
     * afterwards, so those two are looked up again on every bind, while viewFlipper stays cached.
     */
    public void initializeRowViews() {

        if (txtViewPlacesCategoryName == null) {
            txtViewPlacesCategoryName = (TextView) row
                    .findViewById(R.id.txtDealCategoryName);
        }
        if (imgViewBrandLogo == null) {
            imgViewBrandLogo = (NetworkImageView) row
                    .findViewById(R.id.imgvIcon_listitem_type1);
        }

        if (viewFlipper == null) {
            viewFlipper = (CustomViewFlipper) row
                    .findViewById(R.id.viewFlipper);
        }
    }

    @Override
    public void populateFrom(Object objToFillListRow) {

        // The cast sits outside the try, so a non-Categories item throws ClassCastException to the
        // caller rather than being printed.
        Categories storeCategoryList = (Categories) objToFillListRow;
        try {
            initializeRowViews();
            String storeCategoryName = storeCategoryList.getCategoryName();
            txtViewPlacesCategoryName.setText(storeCategoryName);
            // StringUtils.isNotBlank is already false for null, so null, "" and "  " all take the
            // invisible branch.
            if (storeCategoryList.getImageUrl() != null && StringUtils.isNotBlank(storeCategoryList.getImageUrl())) {
                imgViewBrandLogo.setImageUrl(storeCategoryList.getImageUrl(),
                        imageLoader);
                viewFlipper.setVisibility(View.VISIBLE);
            } else {
                viewFlipper.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            txtViewPlacesCategoryName = null;
            imgViewBrandLogo = null;
            nodeWrapperContext = null;
        }

    }

    @Override
    public NodeWrapper getNewNodeWrapperObject() {

        PlacesCategoryScreenNodeWrapper placesScreenNodeWrapper = new PlacesCategoryScreenNodeWrapper(
                nodeWrapperContext);
        return placesScreenNodeWrapper;
    }

}
