/*
 * Shows a full-screen thank-you receipt for in-store promotional content. The header comes from
 * the "npcPlaceName" extra, and the home button is hidden. The content itself arrives later as an
 * EventBus event. Each non-null NPCPromotionalContentResponse is stored, its thanks text is shown
 * at once, and its thanks image is fetched through the shared Volley ImageLoader while a spinner
 * shows. Back is disabled, so the done button is the only way out, and the screen unregisters from
 * the bus when destroyed.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.model.npc.NPCPromotionalContentResponse;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

/**
 * This class is responsible for displaying the receipt screen for the inStore promotional content
 */
public class InStoreReceiptScreen extends AppCompatCustomTabFragmentActivity {
    private NPCPromotionalContentResponse response;
    private TextView receiptText;
    private ImageView receiptImage;
    protected ImageLoader imageLoader;
    protected ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.instore_receiptscreen);
        initializeScreen();
        // Registration happens after initializeScreen, so any delivered event finds the views and
        // the image loader already bound.
        EventBus.getDefault().register(this);
    }

    private void initializeScreen() {
        spinner = (ProgressBar) findViewById(com.evrovia.allpointsrewards.R.id.productImageScrollProgress);
        receiptText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.thankuTextView);
        receiptImage = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.receiptImage);
        findViewById(com.evrovia.allpointsrewards.R.id.dashboard_btnHome).setVisibility(View.INVISIBLE);
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        TextView headerTitleTV = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.dashboardHeaderTitle);
        headerTitleTV.setText(getIntent().getStringExtra("npcPlaceName"));
        findViewById(com.evrovia.allpointsrewards.R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Called by EventBus for posted NPCPromotionalContentResponse objects. A null event is
     * ignored, which leaves the spinner running and any earlier content in place.
     */
    public void onEvent(NPCPromotionalContentResponse npcPromotionalContentResponse) {
        if (npcPromotionalContentResponse != null) {
            this.response = npcPromotionalContentResponse;
            displayReceiptImage();
        }

    }

    /**
     * The empty body swallows back presses, so the done button's finish is the only exit.
     */
    @Override
    public void onBackPressed() {
        //Overriding to avoid back
    }


    /**
     * The text is set right after the image request is made, while the image arrives through the
     * listener. The spinner is hidden on success and on error alike, so a failed load leaves the
     * image view empty rather than stuck loading.
     */
    private void displayReceiptImage() {
        //Loading image using image loader
        imageLoader.get(response.getThanksImage(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                spinner.setVisibility(View.GONE);
                receiptImage.setImageBitmap(imageContainer.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                spinner.setVisibility(View.GONE);
            }
        });
        receiptText.setText(response.getThanksText());
    }

    /**
     * On destroy unregister from event bus
     */
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
