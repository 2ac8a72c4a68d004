/*
 * Binds a list row from either a Categories item or a ProductBrandList item. The item's name goes
 * into one text view and its image URL is loaded into one network image view. The flipper around
 * the image is shown when the URL is non-blank and made invisible otherwise. Views are looked up
 * from row lazily and cached in fields, and any other item type, including null, leaves the row
 * untouched.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.ProductBrandList;

import org.apache.commons.lang3.StringUtils;

public class ProductScreenNodeWrapper extends NodeWrapper {

    private TextView productNameTextView;

    private NetworkImageView productImageView;

    private CustomViewFlipper viewFlipper;

    public ProductScreenNodeWrapper(Context _nodeWrapperContext) {
        super(_nodeWrapperContext);
    }

    /**
     * Each lookup runs only while its field is null. Because populateFrom clears the name and
     * image fields after every bind, those two are found again each time, while viewFlipper keeps
     * its first result.
     */
    public void initializeRowViews() {

        if (productNameTextView == null) {
            productNameTextView = (TextView) row
                    .findViewById(R.id.productNameTV);
        }
        if (productImageView == null) {
            productImageView = (NetworkImageView) row
                    .findViewById(R.id.productImageView);
        }

        if (viewFlipper == null) {
            viewFlipper = (CustomViewFlipper) row
                    .findViewById(R.id.productImageViewFlipper);
        }
    }

    @Override
    public void populateFrom(Object objToFillListRow) {

        // The two branches run the same steps. Categories supplies getCategoryName and
        // getImageUrl, and ProductBrandList supplies getBrandName and getBrandImageUrl.
        if (objToFillListRow instanceof Categories) {
            Categories storeCategoryList = (Categories) objToFillListRow;
            try {
                initializeRowViews();
                String storeCategoryName = storeCategoryList.getCategoryName();
                productNameTextView.setText(storeCategoryName);
                // isNotBlank is already false for null, so null, "" and "  " all hide the flipper.
                if (storeCategoryList.getImageUrl() != null && StringUtils.isNotBlank(storeCategoryList.getImageUrl())) {
                    productImageView.setImageUrl(storeCategoryList.getImageUrl(),
                            imageLoader);
                    viewFlipper.setVisibility(View.VISIBLE);
                } else {
                    viewFlipper.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // Any exception during binding is printed and swallowed, so the row keeps whatever
                // was written before the failure.
                e.printStackTrace();
            } finally {
                // Clearing these forces a fresh lookup on the next bind.
                productNameTextView = null;
                productImageView = null;
                nodeWrapperContext = null;
            }
        } else if (objToFillListRow instanceof ProductBrandList) {
            ProductBrandList storeCategoryList = (ProductBrandList) objToFillListRow;
            try {
                initializeRowViews();
                String storeCategoryName = storeCategoryList.getBrandName();
                productNameTextView.setText(storeCategoryName);
                if (storeCategoryList.getBrandImageUrl() != null && StringUtils.isNotBlank(storeCategoryList.getBrandImageUrl())) {
                    productImageView.setImageUrl(storeCategoryList.getBrandImageUrl(), imageLoader);
                    viewFlipper.setVisibility(View.VISIBLE);
                } else {
                    viewFlipper.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Same clearing as the Categories branch, so both item kinds leave the wrapper in
                // the same state.
                productNameTextView = null;
                productImageView = null;
                nodeWrapperContext = null;
            }
        }
    }

    /**
     * Creates an empty wrapper with the current context field and no cached views.
     */
    @Override
    public NodeWrapper getNewNodeWrapperObject() {

        ProductScreenNodeWrapper placesScreenNodeWrapper = new ProductScreenNodeWrapper(
                nodeWrapperContext);
        return placesScreenNodeWrapper;
    }

}
