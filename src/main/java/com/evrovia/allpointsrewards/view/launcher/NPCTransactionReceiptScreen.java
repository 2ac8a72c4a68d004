/*
 * Shows a receipt after a fuel purchase. The serialized "PromotionalContent" extra supplies the
 * thank-you image and text, and the "transactionResultResponse" extra supplies the total and one
 * row per sales item. When promotional content is missing, only the title is set, even if
 * transaction details exist. The Done menu item closes the screen.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.npc.NPCGetTransactionResultResponse;
import com.evrovia.allpointsrewards.model.npc.NPCPromotionalContentResponse;
import com.evrovia.allpointsrewards.model.npc.SalesItems;
import com.evrovia.forward.R;

import java.text.DecimalFormat;

/**
 * This Activity displays the NPC transaction receipt with the promotional content and the
 * transaction details of customer's fuel purchase transaction
 *
 */
public class NPCTransactionReceiptScreen extends AppCompatCustomTabFragmentActivity {
    protected ImageLoader imageLoader;
    protected ProgressBar spinner;
    private NetworkImageView receiptImage;
    private TextView receiptText;
    private NPCPromotionalContentResponse response;
    private NPCGetTransactionResultResponse transactionDetail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout is set directly after super.onCreate, before initializeScreen looks up its
        // views.
        super.setContentView(R.layout.npc_receiptscreen);
        initializeScreen();
        Utility.displayScreenNameForAnalytics("NPCReceipt");
    }

    /** method is used to initialize receipt screen content and setting the promotional image from
     * {@link NPCPromotionalContentResponse}
     *
     */
    private void initializeScreen() {
        spinner = (ProgressBar) findViewById(R.id.productImageScrollProgress);
        receiptText = (TextView) findViewById(R.id.thankuTextView);
        receiptImage = (NetworkImageView) findViewById(R.id.receiptImage);
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        // Both extras are read as Serializable objects. The transaction detail is used only if the
        // promotional content is present.
        response = (NPCPromotionalContentResponse) getIntent().getExtras().getSerializable("PromotionalContent");
        transactionDetail = (NPCGetTransactionResultResponse) getIntent().getExtras().getSerializable("transactionResultResponse");
        // The toolbar title comes from the "PlaceName" string extra.
        setToolBarTitle(getIntent().getStringExtra("PlaceName"));
        setHomeUpEnabled();
        if (response != null) {
            loadImageAndUpdateUIForReceipt();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.npc_transactionreceipt_menu, menu);
        return true;
    }

    /**
     * The superclass hook still runs, but false is returned to the framework for the menu-open
     * request.
     */
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Done finishes the activity. Every item, Done included, is still passed to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.action_done:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to update the promotional content transaction details
     *
     */
    private void loadImageAndUpdateUIForReceipt() {
     receiptImage.setImageUrl(response.getThanksImage(), imageLoader);
        receiptText.setText(response.getThanksText());

        // The total needs the fuel transaction detail. The line items also need its sales-item
        // list to be non-null.
        if (transactionDetail != null) {
            if (transactionDetail.getNpcTransactionResult() != null &&
                    transactionDetail.getNpcTransactionResult().getNpcFuelTransactionDetail() != null) {
                ((TextView) findViewById(R.id.totalSale)).setText(getFormatedAmount(transactionDetail.getNpcTransactionResult().
                        getNpcFuelTransactionDetail().getAmount()));
            }

            if (transactionDetail.getNpcTransactionResult() != null &&
                    transactionDetail.getNpcTransactionResult().getNpcFuelTransactionDetail() != null &&
                    transactionDetail.getNpcTransactionResult().getNpcFuelTransactionDetail().
                            getSalesItemses() != null) {
                displaySalesItems();
            }
        }
    }

    /**
     * Method to display the fuel purchase line items with their description and amount
     */

    private void displaySalesItems() {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.salesitems_details);
        // Existing rows are cleared first, so a repeated call does not duplicate rows.
        viewContainer.removeAllViews();
        for (final SalesItems salesItem : transactionDetail.getNpcTransactionResult().getNpcFuelTransactionDetail().getSalesItemses()) {
            if (salesItem != null) {
                // Rows are inflated with a null parent, so layout params from the row's root
                // element are not applied.
                View view = getLayoutInflater().inflate(R.layout.sale_description_row, null);
                final TextView saleItemTextView = (TextView) view.findViewById(R.id.
                        saleDescription);
                // Concatenating with an empty string turns any description value into text. A null
                // becomes the text "null".
                saleItemTextView.setText(salesItem.getDescription() + "");
                final TextView amountTextView = (TextView) view.
                        findViewById(R.id.price);
                amountTextView.setText(getFormatedAmount(salesItem.getAmount()));
                viewContainer.addView(view);
            }
        }
    }

    /** This method formats the amount as a dollar value with two decimal places.
     *
     * @param amount the purchase amount to be formatted
     * @return the String formatted amount value with 2 decimals and a dollar sign
     */

    private String getFormatedAmount(String amount) {
        // With a two-digit maximum from the pattern and a minimum of two, output always has
        // exactly two decimals and no grouping. For example, "12.5" gives "$12.50", "3" gives
        // "$3.00", and "1234.567" rounds to "$1234.57". amount must parse as a double.
        DecimalFormat df = new DecimalFormat("##0.##");
        df.setMinimumFractionDigits(2);
        return "$" + df.format(Double.valueOf(amount));
    }

}
