/*
 * Binds one row of a category-style list from whichever model object the adapter passes in: a deal
 * category, place category, reward, product category, or a plain String shown as an error message.
 * populateFrom picks the branch by runtime type and does nothing for any other type, including
 * null. Each data branch looks up the row's views and sets a title and a remote image through the
 * shared Volley image loader. Its finally block then drops the cached title, count and logo
 * references and the context, so the next populate looks those views up again from the stored row.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.PlaceDetailCategories;
import com.evrovia.allpointsrewards.model.ProductDetailCategories;
import com.evrovia.allpointsrewards.model.RewardDetails;

public class DealCategoryScreenNodeWrapper extends NodeWrapper {

    private TextView txtViewNumberOfDeals = null;
    private TextView txtViewDealCategoryName = null;
    private NetworkImageView imgViewBrandLogo = null;
    private TextView noDataAvailable;
    private Button tryAgain;
    private CustomViewFlipper viewFlipper;
    /**
     * When true, setDataIntoPlacesView shows imageUrl instead of the place category's own image;
     * by default the flag is false and imageUrl is null.
     */
    private boolean isFeedbackSaved;
    private String imageUrl;

    /**
     * Constructor for DealCategoryScreenNodeWrapper
     *
     * @param context
     */
    public DealCategoryScreenNodeWrapper(final Context context) {
        super(context);
    }

    /**
     * to initialize the TextView
     */
    public void initializeRowViews() {

        // Each view is looked up only while its field is null. The views cleared by a setDataInto
        // method are therefore found again, while the flipper, the no-data text and the retry
        // button stay cached.
        if (txtViewNumberOfDeals == null)
            txtViewNumberOfDeals = (TextView) row.findViewById(R.id.txtNumberOfDeals);
        if (txtViewDealCategoryName == null)
            txtViewDealCategoryName = (TextView) row.findViewById(R.id.txtDealCategoryName);
        if (imgViewBrandLogo == null)
            imgViewBrandLogo = (NetworkImageView) row.findViewById(R.id.imgvIcon_listitem_type1);
        if (viewFlipper == null)
            viewFlipper = (CustomViewFlipper) row.findViewById(R.id.viewFlipper);
        if (noDataAvailable == null)
            noDataAvailable = (TextView) row.findViewById(R.id.ptrTvNoDataText);
        if (tryAgain == null)
            tryAgain = (Button) row.findViewById(R.id.try_again_button);
    }

    @Override
    public void populateFrom(Object objToFillListRow) {
        if (objToFillListRow instanceof Categories) {
            setDataIntoDealsView((Categories) objToFillListRow);
        } else if (objToFillListRow instanceof PlaceDetailCategories) {
            setDataIntoPlacesView((PlaceDetailCategories) objToFillListRow);
        } else if (objToFillListRow instanceof RewardDetails) {
            setDataIntoRewardsView((RewardDetails) objToFillListRow);
        } else if (objToFillListRow instanceof ProductDetailCategories) {
            setDataIntoProductView((ProductDetailCategories) objToFillListRow);
        } else if (objToFillListRow instanceof String) {
            setErrorMessage((String) objToFillListRow);
        }
    }

    private void setErrorMessage(String errorMessage) {
        initializeRowViews();
        // An error string starting with the prefix ERR-001 and a space hides the retry button, and
        // the prefix is stripped for display. For example, "ERR-001 No offers" shows "No offers"
        // with no button, while any other message is shown unchanged with the button visible.
        if (errorMessage.startsWith("ERR-001 ")) {
            tryAgain.setVisibility(View.GONE);
        } else {
            tryAgain.setVisibility(View.VISIBLE);
        }
        noDataAvailable.setText(errorMessage.replace("ERR-001 ", ""));
    }

    /**
     * Set deal category data into the row
     *
     * @param deals
     */
    public void setDataIntoDealsView(Categories deals) {

        try {

            initializeRowViews();
            String dealCatgoryName = deals.getCategoryName();
            String dealCategoryImageUrl = deals.getImageUrl();
            // String form of the count, used only when it is appended to the name.
            String numberOfDeals = deals.getCount() + "";


            // A zero count shows the bare name; otherwise the count is appended in parentheses, so
            // the name Dining with count 12 becomes "Dining (12)".
            if (deals.getCount() != 0) {
                txtViewDealCategoryName.setText(dealCatgoryName + "" + " (" + numberOfDeals + ")");
            } else {
                txtViewDealCategoryName.setText(dealCatgoryName);
            }

            imgViewBrandLogo.setImageUrl(dealCategoryImageUrl, imageLoader);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clears the cached references whether or not binding threw, so each method calls
            // initializeRowViews again before using these views; the context is cleared as well.
            txtViewNumberOfDeals = null;
            txtViewDealCategoryName = null;
            imgViewBrandLogo = null;
            nodeWrapperContext = null;
        }
    }

    /**
     * Set reward data into the row
     *
     * @param rewards
     */
    public void setDataIntoRewardsView(RewardDetails rewards) {

        // Rewards set only the title and the image; the count view is not used.
        try {

            initializeRowViews();
            String dealCatgoryName = rewards.getRewardTitle();
            String dealCategoryImageUrl = rewards.getRewardImageURL();


            txtViewDealCategoryName.setText(dealCatgoryName);
            imgViewBrandLogo.setImageUrl(dealCategoryImageUrl, imageLoader);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            txtViewNumberOfDeals = null;
            txtViewDealCategoryName = null;
            imgViewBrandLogo = null;
            nodeWrapperContext = null;
        }
    }

    /**
     * Set place category data into the row
     *
     * @param categoryCollectionList
     */
    public void setDataIntoPlacesView(PlaceDetailCategories categoryCollectionList) {

        // Place rows show the name and an image chosen by isFeedbackSaved; no count is shown.
        try {

            initializeRowViews();
            String dealCatgoryName = categoryCollectionList.getName();
            String dealCategoryImageUrl = "";
            txtViewDealCategoryName.setText(dealCatgoryName);
            if (isFeedbackSaved) {
                dealCategoryImageUrl = imageUrl;
            } else {
                dealCategoryImageUrl = categoryCollectionList.getImageUrl();
            }

            imgViewBrandLogo.setImageUrl(dealCategoryImageUrl, imageLoader);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            txtViewNumberOfDeals = null;
            txtViewDealCategoryName = null;
            imgViewBrandLogo = null;
            nodeWrapperContext = null;
        }
    }

    /**
     * Set product category data into the row
     *
     * @param categoryCollectionList
     */
    public void setDataIntoProductView(ProductDetailCategories categoryCollectionList) {

        try {

            initializeRowViews();
            String dealCatgoryName = categoryCollectionList.getName();
            String dealCategoryImageUrl = categoryCollectionList.getImageUrl();
            txtViewDealCategoryName.setText(dealCatgoryName);
            imgViewBrandLogo.setImageUrl(dealCategoryImageUrl, imageLoader);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            txtViewNumberOfDeals = null;
            txtViewDealCategoryName = null;
            imgViewBrandLogo = null;
            nodeWrapperContext = null;
        }
    }

    @Override
    public NodeWrapper getNewNodeWrapperObject() {

        // Passes the current context into a fresh wrapper; ListViewAdapter calls this on its
        // template wrapper for each newly inflated row.
        DealCategoryScreenNodeWrapper dealCategoryScreenNodeWrapper = new DealCategoryScreenNodeWrapper(nodeWrapperContext);
        return dealCategoryScreenNodeWrapper;
    }
}
