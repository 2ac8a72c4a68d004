/*
 * Fills one row of an autocomplete list with a single string: ListViewAdapter creates this wrapper
 * through getNewNodeWrapperObject, gives it the inflated row, and calls populateFrom for each item
 * shown in that row.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.Utility;

public class AutoCompleteNodeWrapper extends NodeWrapper {

    private TextView txtViewAutoComplete = null;

    /**
     * Constructor for AutoCompleteNodeWrapper
     *
     * @param context
     */
    public AutoCompleteNodeWrapper(final Context context) {
        super(context);
    }

    /**
     * to initialize the TextView
     */
    public void initializeRowViews() {

        // Looks the TextView up only on first use, so later calls on the same recycled row reuse
        // the cached reference.
        if (txtViewAutoComplete == null)
            txtViewAutoComplete = (TextView) row.findViewById(R.id.txtViewAutoComplete);
    }

    @Override
    public void populateFrom(Object objToFillListRow) {
        String dataString = (String) objToFillListRow;
        try {
            initializeRowViews();
            txtViewAutoComplete.setText(dataString);
            // Sets the text view to full parent width and a 48 dp height, converted to pixels for
            // this context, and applies this again on every populate.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixels(48, nodeWrapperContext));
            txtViewAutoComplete.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NodeWrapper getNewNodeWrapperObject() {

        AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(nodeWrapperContext);
        return autoCompleteNodeWrapper;
    }

}
