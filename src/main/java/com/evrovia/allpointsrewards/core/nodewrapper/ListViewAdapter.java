/*
 * Generic list adapter that hands row binding to NodeWrapper objects. Each newly inflated row gets
 * its own wrapper, made from the template passed to the constructor and stored as the row's tag.
 * Every bind calls that wrapper's populateFrom with the item at the row's position.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    private Context context = null;
    private List<?> dataList = null;
    private NodeWrapper wrapper = null;
    private int resourceId = -1;

    /**
     * Constructor for ListViewAdapter
     *
     * @param context
     * @param resourceId
     * @param wrapper
     * @param dataList
     */
    public ListViewAdapter(Context context, int resourceId, NodeWrapper wrapper, List<?> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.resourceId = resourceId;
        this.wrapper = wrapper;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, and the list's size otherwise.
        return (dataList != null) ? ((dataList.size() > 0) ? dataList.size() : 0) : 0;
    }

    @Override
    public Object getItem(int index) {
        return (dataList != null) ? dataList.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View row, ViewGroup parent) {
        try {
            NodeWrapper nodeWrapper;
            // A recycled row already carries its wrapper in the tag, so only new rows inflate the
            // layout and create a wrapper.
            if (row == null) {
                row = View.inflate(context, resourceId, null);
                nodeWrapper = wrapper.getNewNodeWrapperObject();
                nodeWrapper.setRow(row);
                row.setTag(nodeWrapper);
            } else {
                nodeWrapper = (NodeWrapper) row.getTag();
            }

            Object objToFillListRow = dataList.get(index);
            nodeWrapper.populateFrom(objToFillListRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Method to refresh the adapter
     *
     * @param List
     */
    public void notifyDataSetChanged(List<?> List) {
        // Swaps in the new list before notifying, so the redraw reads the replacement data.
        this.dataList = List;
        super.notifyDataSetChanged();
    }
}
