/*
 * Downloads the user's NPC card list with a Volley POST and shows it in a ListView, with a
 * progress layout, an error text and a try-again button. A download starts on every resume and on
 * each try-again tap, but only while the device has a connection. Every request is queued under
 * one tag, which onStop cancels. The Volley callbacks call the onEvent overloads directly; the
 * same overloads also receive matching events from the default EventBus, which the fragment joins
 * in onResume and leaves in onDestroy. Every handler first calls stopProgress and then shows
 * either the list or the error views.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.nodewrapper.NPCCardListAdapter;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.npc.NPCCard;
import com.evrovia.allpointsrewards.model.npc.NPCCardListResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class NPCCardListScreen extends CustomTabFragment {

    private View parentView;
    private LinearLayout layoutCardsList;
    private TextView tvNoDataText;
    private RelativeLayout cardListProgressLayout;
    private Button tryAgainBtn;
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks a freshly created view. onResume uses it to register with EventBus on the first
        // resume only; every resume downloads the list.
        isOnCreateCalled = true;
        parentView = inflater.inflate(R.layout.cardlist_view, null, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        customTabHandler = handler;
        initScreen();
        startProgress();
        initializeHandler();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            customTabHandler = handler;
            context = getActivity();
            // onPause clears isOnCreateCalled, so only the first resume after a new view
            // registers; the isRegistered check also prevents a second registration on the same
            // instance.
            if (isOnCreateCalled && !EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            // Any exception from registering or starting the download is printed, and the resume
            // carries on.
            downloadCardsList();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void downloadCardsList() {
        // Without a connection no request is queued and neither onEvent overload runs, so the
        // views keep whatever state startProgress left them in.
        if(Utility.isInternetAvailable(context)) {
            Request npcCardListRequest = new APIHandler<>(Request.Method.POST, Constants.NPC.NPC_CARD_LIST_URL,
                    Utility.getRequestJson(NPCRequestHandler.getNPCCardListRequest()), NPCCardListResponse.class,
                    new Response.Listener<NPCCardListResponse>() {
                        // The answer is shown by onEvent, a failure by onEvent(Throwable).
                        @Override
                        public void onResponse(NPCCardListResponse npcCardListResponse) {
                            onEvent(npcCardListResponse);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // VolleyError is a Throwable, so this call resolves to the onEvent(Throwable)
                    // overload.
                    onEvent(volleyError);
                }
            });
            // onStop passes the same tag to cancelPendingRequests.
            AllPointRewardsApplication.getInstance().addToRequestQueue(npcCardListRequest, "npc_card_list_screen_request");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnCreateCalled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initScreen() {
        context = getActivity();
        layoutCardsList = (LinearLayout) parentView.findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = (TextView) parentView.findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        tryAgainBtn = (Button) parentView.findViewById(com.evrovia.allpointsrewards.R.id.try_again_button);
        cardListProgressLayout = (RelativeLayout) parentView.findViewById(com.evrovia.allpointsrewards.R.id.cardsProgressLayout);
        // A try-again tap shows progress before downloading again; like a resume, it queues
        // nothing without a connection.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgress();
                downloadCardsList();
            }
        });
    }

    public void onEvent(NPCCardListResponse cardListResponse) {
        // stopProgress makes the list container visible first, and the error branch then hides it
        // again, so the order of these calls decides what is left on screen.
        stopProgress();
        if(cardListResponse!=null) {
            // The response counts as a success only when both its error message and error code are
            // empty. On error, the try-again button is hidden only for the code "ERR-001" and
            // shown for any other code, including null.
            if (StringUtils.isEmpty(cardListResponse.getErrorMessage()) && StringUtils.isEmpty(cardListResponse.getErrorCode())) {
                initDataInListView(cardListResponse.getNPCCardsList());
            }else{
                if (cardListResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(cardListResponse.getErrorMessage());
                }
                if (StringUtils.equals("ERR-001", cardListResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }
                tvNoDataText.setVisibility(View.VISIBLE);
                layoutCardsList.setVisibility(View.GONE);
            }
        }else{
            // A null response is shown like a network failure: the error text and the try-again
            // button, with no list.
            handleUIForError();
        }
    }

    private void handleUIForError(){
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        layoutCardsList.setVisibility(View.GONE);
    }

    /**
     * A new adapter is set on each successful load. The ListView itself is made visible here,
     * while its container was already shown by stopProgress.
     */
    private void initDataInListView(ArrayList<NPCCard> npcCardList) {
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        ListView cardListView = (ListView) parentView.findViewById(com.evrovia.allpointsrewards.R.id.cardlistview);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        NPCCardListAdapter cardListAdapter = new NPCCardListAdapter(this.context, npcCardList);
        cardListView.setAdapter(cardListAdapter);
        cardListView.setVisibility(View.VISIBLE);

    }

    /**
     * Called from the Volley error listener and, while the fragment is registered, for any
     * Throwable posted to the default bus, because greenrobot EventBus delivers subclass events to
     * a supertype handler by default.
     */
    public void onEvent(Throwable throwable) {
        stopProgress();
        handleUIForError();
    }

    private void startProgress() {
        cardListProgressLayout.setVisibility(View.VISIBLE);
        layoutCardsList.setVisibility(View.GONE);
    }

    protected void stopProgress() {
        cardListProgressLayout.setVisibility(View.GONE);
        layoutCardsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any request still queued under the tag used in downloadCardsList; the next
        // onResume starts a fresh download.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("npc_card_list_screen_request");
    }
}
