/*
 * Lets the user pick a fuel pump number from a fixed list and, once confirmed, posts an
 * activate-store-pump request for the store carried in the launching intent. onCreate reads the
 * request object from the extras, and initializeScreen wires the pump picker and the done button.
 * Done leads to showConfirmationAlert, whose yes button calls startProgress and
 * downloadActivateStorePump. The response listener either opens NPCFuelingScreen and finishes, or
 * stores npcErrorCode and shows an error dialog whose OK button hands that code to NPCUtility. The
 * request object, the pump field, the progress dialog and npcErrorCode are shared across these
 * callbacks.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCUtility;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.npc.ActivateStorePumpRequest;
import com.evrovia.allpointsrewards.model.npc.ActivateStorePumpResponse;
import com.evrovia.allpointsrewards.model.npc.NPCErrorCode;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class NPCFuelPumpScreen extends AppCompatCustomTabFragmentActivity implements ActionDialogBoxCallback {

    /**
     * Holds the chosen pump as decimal text from "1" up to NumberOfPumps, or empty when nothing is
     * chosen; both the done check and the request parse read it.
     */
    protected EditText pumpNumberEditText;
    /**
     * Comes from the launching intent and is changed in place by writing the chosen pump ID into
     * its store before it is sent.
     */
    protected ActivateStorePumpRequest activateStorePumpRequest;
    private ProgressDialog progressDialog;
    /**
     * Set only by a failed response and read when the error dialog's button is pressed.
     */
    protected NPCErrorCode npcErrorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.pump_detailscreen);

        // The launching intent must carry extras containing this serialized request, because later
        // steps dereference it without a null check.
        activateStorePumpRequest= (ActivateStorePumpRequest) getIntent().getExtras().getSerializable("activateStorePumpRequest");

        initializeScreen();
        Utility.displayScreenNameForAnalytics("NPCPumpDetails");

    }

    private void initializeScreen() {

        // The toolbar is the action bar, so it shows the exit item of pump_screen_menu.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolBarTitle(WordUtils.capitalize("" + getIntent().getExtras().getString("npcPlaceName")));


        final ArrayList<String> pumpIdList =new ArrayList<String>();
        pumpNumberEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.pump_id_EditText);
        // The pump count comes from a string resource and must parse as an integer, or parseInt
        // throws; with a value of 8 the list becomes "1" to "8".
        int numberOfPumps = Integer.parseInt(getString(R.string.NumberOfPumps));
        for (int integer = 1; integer <= numberOfPumps; integer++) {
            pumpIdList.add("" + integer);
        }
        // TYPE_NULL keeps the soft keyboard away, so the only way to fill the field is the list
        // dialog opened by the click listener below.
        pumpNumberEditText.setInputType(InputType.TYPE_NULL);
        pumpNumberEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] charSequenceItems = pumpIdList.toArray(new CharSequence[pumpIdList.size()]);
                showPumpIds(charSequenceItems);


            }
        });


        findViewById(com.evrovia.allpointsrewards.R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty here, which matches the trim done before
                // each later parse.
                if (TextUtils.isEmpty(pumpNumberEditText.getText().toString().trim())) {
                    // No pump selected
                    showErrorDialog(getString(R.string.please_select_pump));

                } else {
                    showConfirmationAlert();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pump_screen_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        // Under the Window.Callback contract, returning false asks the framework not to open the
        // menu panel, while the toolbar items inflated above stay usable.
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case com.evrovia.allpointsrewards.R.id.action_exit:
                // The exit item is one of only two ways out of this screen; the other is a
                // successful activation, because the back key is ignored below.
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The empty body consumes the back key, so the screen never pops itself on back.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    protected void showPumpIds(CharSequence[] pumpIdList) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setItems(pumpIdList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // The row position is zero-based while the list starts at 1, so position + 1 maps
                // back to the label; tapping the third row, position 2, writes "3".
                if (pumpNumberEditText != null)
                    pumpNumberEditText.setText("" + (position + 1));
                else {
                    pumpNumberEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.pump_id_EditText);
                    pumpNumberEditText.setText("" + (position + 1));
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected void downloadActivateStorePump() {
        // The text here is always one of the list labels, because the field accepts no typed input
        // and is only set by the picker or cleared to empty before the done check.
        Integer pumpID = Integer.valueOf(pumpNumberEditText.getText().toString().trim());
        activateStorePumpRequest.getNpcStore().setPumpID(pumpID);

        // The outgoing request is logged under the "REQUEST" tag with the username from the intent
        // before the network call is queued.
        NPCUtility.sendNPCTransactionLogsToServer(this, activateStorePumpRequest, "REQUEST", getIntent().getExtras().getString("username"));

        APIHandler<ActivateStorePumpResponse> getAuthTokenApiHandler = new APIHandler<>(Request.Method.POST, Constants.NPC.NPC_ACTIVATE_STORE_PUMP_URL,
                Utility.getRequestJson(activateStorePumpRequest), NPCUtility.getNPCAuthHeader(), ActivateStorePumpResponse.class,

                new Response.Listener<ActivateStorePumpResponse>() {
                    @Override
                    public void onResponse(ActivateStorePumpResponse activateStorePumpResponse) {
                        // Both listeners stop the progress dialog first, because it is not
                        // cancelable and would otherwise block the screen.
                        stopProgress();

                        // Success requires a non-null response carrying an error object whose
                        // number is 0; a missing error object counts as failure.
                        if (activateStorePumpResponse != null && activateStorePumpResponse.getNpcError() != null && activateStorePumpResponse.getNpcError().getErrorNumber() == 0) {
                            launchActivityForPromotionalData();

                        } else {
                            // When the response or its error object is null, code 1 is used so
                            // that an error dialog is still shown.
                            npcErrorCode = NPCUtility.getNPCErrorCodeEnum(activateStorePumpResponse != null && activateStorePumpResponse.getNpcError() != null ? activateStorePumpResponse.getNpcError().getErrorNumber() : 1);
                            // Only a non-null response is logged, under the "RESPONSE" tag.
                            if (activateStorePumpResponse != null)
                                NPCUtility.sendNPCTransactionLogsToServer(NPCFuelPumpScreen.this, activateStorePumpResponse, "RESPONSE", getIntent().getExtras().getString("username"));

                            checkResponseAndShowErrorMsg(activateStorePumpResponse);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures dismiss the progress dialog and show the universal message.
                stopProgress();
                showErrorDialog(getString(R.string.npc_universal_error_msg));
            }
        });

        // The handler is queued with a null tag, and its callbacks run when Volley delivers the
        // result.
        AllPointRewardsApplication.getInstance().addToNPCPumpRequestQueue(getAuthTokenApiHandler, null);
    }

    protected void checkResponseAndShowErrorMsg(ActivateStorePumpResponse transactionResultResponse) {
        String errorMsg = null;

        // Only these six codes have messages shown to the user; any other code, such as the
        // fallback built from 1, gets the universal message below.
        switch (npcErrorCode) {
            case INVALID_CUSTOMER_PIN:
            case INVALID_EMAIL_PIN:
            case INVALID_PUMP_ID:
            case SEVERAL_UNSUCCESSFUL_LOGIN:
            case MERCHANT_NOT_SETUP:
            case CUSTOMER_ACCOUNT_NOT_ACTIVE:
                errorMsg = npcErrorCode.getErrorMsg();
                break;

            default:
                break;
        }
        if (errorMsg == null)
            errorMsg = getString(R.string.npc_universal_error_msg);

        showErrorDialog(errorMsg);

    }

    protected void launchActivityForPromotionalData() {
        // Four extras are passed on unchanged from this screen's intent. The finish call that
        // follows removes this screen, so back from the fueling screen does not return here.
        Intent intent = new Intent(NPCFuelPumpScreen.this, NPCFuelingScreen.class);
        intent.putExtra("npcGetAuthTokenResponse", getIntent().getExtras().getSerializable("npcGetAuthTokenResponse"));
        intent.putExtra("npcPlaceName", getIntent().getExtras().getString("npcPlaceName"));
        intent.putExtra("npcCardID", getIntent().getExtras().getInt("npcCardID"));
        intent.putExtra("username", getIntent().getExtras().getString("username"));

        startActivity(intent);
        finish();
    }

    protected void startProgress() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                progressDialog = new ProgressDialog(sidebarActivityContext, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                progressDialog = new ProgressDialog(sidebarActivityContext);
            }
            progressDialog.setProgressStyle(ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getString(R.string.npc_signin_loading_txt));
            // The dialog is not cancelable, so it stays on screen until a listener calls
            // stopProgress; if creating or showing it throws, the exception is printed and the
            // request still goes out.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgress() {
        try {
            // The null check covers calls made before any dialog was created, and isShowing avoids
            // dismissing one that is already gone.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showConfirmationAlert() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            builder = new AlertDialog.Builder(sidebarActivityContext, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(sidebarActivityContext);
        }
        // The message template gets the pump number first and the place name second; the dialog is
        // not cancelable, so the user has to answer yes or no.
        builder.setTitle(getString(R.string.npc_confirm_txt))
                .setMessage(String.format(getString(R.string.npc_pump_selection_confirmation_msg_txt), pumpNumberEditText.getText().toString().trim(), getIntent().getExtras().getString("npcPlaceName")))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activateStorePumpRequest.getNpcStore().setPumpID(Integer.valueOf(pumpNumberEditText.getText().toString().trim()));

                        dialog.dismiss();

                        // The progress dialog is shown before the request is queued, so it is
                        // already on screen when either listener dismisses it.
                        startProgress();
                        downloadActivateStorePump();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Clearing the field makes a later press of done report that no pump is
                        // selected until a new one is picked.
                        if (pumpNumberEditText != null)
                            pumpNumberEditText.setText("");
                        else {
                            pumpNumberEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.pump_id_EditText);
                            pumpNumberEditText.setText("");
                        }
                    }
                });

        //Creating dialog box
        AlertDialog alertDialog = builder.create();
        //Launch dialog box
        alertDialog.show();

    }

    protected void showErrorDialog(String message) {
        // This activity is passed as the callback, so pressing the single button comes back to
        // onClickDialogBoxButtonEvent.
        final ActionDialogBox actionDialogBox = new ActionDialogBox(NPCFuelPumpScreen.this, NPCFuelPumpScreen.this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(message, getString(R.string.okDialogBtnText));
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // npcErrorCode holds the code from the last failed response until its dialog is
        // dismissed, then it is cleared. It is null otherwise, which makes the please-select
        // dialog a no-op.
        if (npcErrorCode != null) {
            // The stored code is passed to NPCUtility for the follow-up action for that error
            // code.
            NPCUtility.handleNPCErrorCode(npcErrorCode, NPCFuelPumpScreen.this);
            npcErrorCode = null;
        }
    }
}
