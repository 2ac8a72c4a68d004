/*
 * Shows an in-store barcode screen titled with the place name taken from the intent. Its Done
 * button starts a download of promotional images for the card id and replaces this screen with
 * InStoreReceiptScreen, passing the place name on. onBackPressed is overridden with an empty body,
 * so the back key does nothing and Done is the way forward.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.forward.R;

public class InStoreBarcodeActivity extends AppCompatCustomTabFragmentActivity {

    private Context activityContext;

    protected ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instore_barcode);

        // Must run before the connectivity check, because it sets the activityContext that the
        // check uses.
        initializeScreen();

        Utility.displayScreenNameForAnalytics("NPCInStoreBarcode");
        if (Utility.isInternetAvailable(activityContext)) {
            downloadBarcodeInfoData();
        }

    }

    @Override
    public void onBackPressed() {

    }

    private void initializeScreen() {
        activityContext = this;
        // The view ids come from com.evrovia.allpointsrewards.R, while the layout comes from
        // com.evrovia.forward.R.
        spinner = (ProgressBar) findViewById(com.evrovia.allpointsrewards.R.id.productImageScrollProgress);
        findViewById(com.evrovia.allpointsrewards.R.id.dashboard_btnHome).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.dashboardHeaderTitle)).setText(getIntent().getStringExtra("npcPlaceName"));
        findViewById(com.evrovia.allpointsrewards.R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the npcCardID extra is missing, the default -1 is sent as the string "-1".
                NPCRequestHandler.downloadNPCPromotionalImagesData(sidebarActivityContext, String.valueOf(getIntent().getIntExtra("npcCardID", -1)));
                launchInStoreReceiptScreen();
            }
        });

    }

    protected void launchInStoreReceiptScreen() {
        Intent intent = new Intent(activityContext, InStoreReceiptScreen.class);
        intent.putExtra("npcPlaceName", getIntent().getStringExtra("npcPlaceName"));
        startActivity(intent);
        // Finishing right after the start removes this screen from the back stack, so back from
        // the receipt screen does not return here.
        finish();
    }

    private void downloadBarcodeInfoData() {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
