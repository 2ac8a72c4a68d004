/*
 * Android UI helpers for an autocomplete list, country lookup, date picking and sharing an invite.
 * The autocomplete pair share state only through the adapter the caller keeps:
 * setAutoCompleteAdapter returns it, and clearAutoCompleteAdapter needs it back.
 * getDatePickerDialog passes no date listener, so a choice is reported only through the Set
 * listener that initDatePickerDialog attaches. onInviteFriendClicked builds an HTML body and hands
 * it to inviteFriendToCheckAllPointDeals, which sends it with ACTION_SEND.
 */
package com.evrovia.allpointsrewards.core.helpers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrovia.allpointsrewards.core.nodewrapper.AutoCompleteNodeWrapper;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.model.CountryDetails;
import com.evrovia.allpointsrewards.model.CountryList;
import com.evrovia.forward.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The purpose of this class is to provide andriod ui related utility functions for application
 *
 */
public class UIHelper {

   /**
    * The caller must keep the returned adapter and pass it back; passing null again builds and
    * binds a fresh adapter each time. Both branches end with the autocomplete list and its
    * container shown and the keyword list hidden.
    */
   public ListViewAdapter setAutoCompleteAdapter(ListViewAdapter autoCompleteListAdapter, ListView autoCompleteList, List<String> predictionsListDisCription, RelativeLayout autoCompleteRelativeLayout, ListView keyWordListView, Context sidebarActivityContext) {
        if (autoCompleteListAdapter == null) {
            AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(sidebarActivityContext);
              autoCompleteListAdapter = new ListViewAdapter(sidebarActivityContext, R.layout.listview_type3, autoCompleteNodeWrapper, predictionsListDisCription);
            autoCompleteList.setAdapter(autoCompleteListAdapter);
            autoCompleteList.setVisibility(View.VISIBLE);
            autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
            keyWordListView.setVisibility(View.GONE);
        } else {
            // With an existing adapter, the new predictions go into it without binding the list
            // again.
            autoCompleteListAdapter.notifyDataSetChanged(predictionsListDisCription);
            autoCompleteList.setVisibility(View.VISIBLE);
            autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
            keyWordListView.setVisibility(View.GONE);
        }
        return autoCompleteListAdapter;
    }

    public void clearAutoCompleteAdapter(ListViewAdapter autoCompleteAdapter, ListView autoCompleteList, RelativeLayout autoCompleteRelativeLayout) {
        // If no adapter exists yet, nothing has been shown, so the views are left as they are.
        if (autoCompleteAdapter != null) {
            autoCompleteAdapter.notifyDataSetChanged();
            autoCompleteList.setVisibility(View.GONE);
            autoCompleteRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Get country abbreviation details based on country name type
     */
    public String validateUserAddress(String userSelectedCountry, CountryList countryDetail) {
        ArrayList<CountryDetails> countryDetailList = null;
        String countryAbbreviation = null;
        if(countryDetail != null){
            countryDetailList = countryDetail.getCountryList();
        }
        if (countryDetailList != null &&!countryDetailList.isEmpty()) {
            // The loop does not stop at a match, so with duplicate names the last entry's
            // abbreviation wins. A null list, an empty list or no match returns null.
            for (CountryDetails countryDetails : countryDetailList) {
                String countryName = countryDetails.getCountryName();
                // StringUtils.equals is null-safe: a null selected country matches only an entry
                // whose name is also null.
                if(StringUtils.equals(userSelectedCountry,countryName)){
                    countryAbbreviation = countryDetails.getCountryAbbr();
                }
            }
        }
        return countryAbbreviation;
    }

    /**
     * Initialize date picker dialog with the given date, or today's date when none is given
     */
    public DatePickerDialog getDatePickerDialog(Context context, String date) {
        Calendar calendar;
        int year;
        int month;
        int day;
        if(date != null && StringUtils.isNotEmpty(date)) {
            calendar = Calendar.getInstance();
            // The string must follow the MMM dd, yyyy form. A whitespace-only string still passes
            // isNotEmpty and reaches this parse.
            calendar.setTime(DateHelper.getFormattedDate("MMM dd, yyyy", date));
            year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, as DatePickerDialog expects, so a March date gives 2
            // and is passed on unchanged.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }else {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // No OnDateSetListener is given, so the choice must be read through the buttons that
        // initDatePickerDialog sets.
        return new DatePickerDialog(context, null, year, month, day);
    }

    /** Initialized date picker dailog with set/cancel buttons and makes it non-cancelable*/
    public void initDatePickerDialog(android.app.DatePickerDialog datePickerDialog, DatePicker datePicker, DialogInterface.OnClickListener setListener, DialogInterface.OnClickListener cancelListener) throws Exception {
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set", setListener);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", cancelListener);
        // Both flags are cleared so an outside tap or the back key cannot dismiss the dialog; only
        // Set or Cancel closes it.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.setCancelable(false);
    }

    /**
     * Will compose invite a friend message with download links and share it
     */
    public void onInviteFriendClicked(Context context){
        String androidAppDownloadURL = context.getString(R.string.AndroidAppDownloadURL);
        String iphoneAppDownloadURL = context.getString(R.string.App_Download_URL);
        String subject = context.getString(R.string.InviteAFriendSubject);
        String MESSAGE_BODY = context.getString(R.string.InviteAFriendBody);
        // Each download link appears as both the anchor target and its visible text, with br tags
        // separating lines, for Html.fromHtml to render later.
        MESSAGE_BODY = MESSAGE_BODY + "<br/>" + context.getString(R.string.GetTheAppMessageAndroid) + "<br/>"
                + "<a href=\"" + androidAppDownloadURL + "\">" + androidAppDownloadURL + "</a>" + "<br/>" +
                context.getString(R.string.GetTheAppMessageIPhone) + "<br/>" + "<a href=\"" + iphoneAppDownloadURL
                + "\">" + iphoneAppDownloadURL + "</a>";
        //Initialize the intent call to device default to decide which app to use for invite a friend
        inviteFriendToCheckAllPointDeals(context, subject, MESSAGE_BODY);
    }

    /**
     * This method will share invite a friend messages through a send intent.
     */
    public void inviteFriendToCheckAllPointDeals(Context inviteFriendContext, String subject, String contentText) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND); //This intent will decide which app to use
        sendIntent.setType("text/html");//Email Type html
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);//Email Subject
        sendIntent.putExtra(Intent.EXTRA_EMAIL, "");//Recipient Email (left empty)

        //define sendText(Message Body)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml turns the markup into styled text. API 24 and above take the mode
            // flag; older versions only have the one-argument form.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentText));
        }
        // The context starts the send directly, so the user picks from whatever apps accept
        // text/html.
        inviteFriendContext.startActivity(sendIntent);
    }
}
