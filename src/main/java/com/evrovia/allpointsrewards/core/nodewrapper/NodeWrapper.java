package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

/**
 * NodeWrapper is the base Class
 */
public abstract class NodeWrapper {

    /**
     * A subclass binds one list item into row. The adapter sets row once, before the first
     * populateFrom call.
     */
    protected Context nodeWrapperContext = null;
    protected ImageLoader imageLoader;
    protected View row = null;

    /**
     * Constructor of NodeWrapper
     *
     * @param context
     */

    public NodeWrapper(Context context) {
        nodeWrapperContext = context;
        // Every wrapper shares the application-wide Volley ImageLoader.
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    /**
     * @param convertView , row is set view from System.
     */
    public void setRow(View convertView) {
        row = convertView;
    }

    /**
     * Returns a fresh wrapper of the same type. The adapter calls it for each newly inflated row.
     */
    public abstract NodeWrapper getNewNodeWrapperObject();

    /**
     * @param objToFillListRow
     */
    public abstract void populateFrom(Object objToFillListRow);
}
