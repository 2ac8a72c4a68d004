/*
 * Supplies an expandable list whose groups are RewardInfo entries and whose children come from one
 * shared list of RewardDetails. Every group reports the same children, so expanding any group
 * lists all reward titles. Group rows show the entry's text, its count in parentheses when the
 * count is positive, and an arrow that reflects the expanded state. Layouts and drawables come
 * from one resource class, while view ids are looked up through another.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.model.RewardInfo;
import com.evrovia.forward.R;

import java.util.ArrayList;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private ArrayList<RewardInfo> dataList;
    private Context myContext;
    private ArrayList<RewardDetails> rewardTypesArrayList;

    public ExpandableListViewAdapter(Context context, ArrayList<RewardInfo> dataList,
                                     ArrayList<RewardDetails> rewardTypesArrayList) {
        this.myContext = context;
        this.dataList = dataList;
        this.rewardTypesArrayList = rewardTypesArrayList;
    }

    /**
     * Returns the child index itself rather than a model object; getChildView reads the reward
     * directly from rewardTypesArrayList.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView child_Text;
        View v = convertView;
        // When the reward list is null or empty, no view is inflated or filled, and convertView is
        // returned unchanged.
        if (rewardTypesArrayList != null && !rewardTypesArrayList.isEmpty()) {
            if (v == null) {
                LayoutInflater vi =
                        (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.reward_childrow, null);
            }
            child_Text = (TextView) v.findViewById(com.evrovia.allpointsrewards.R.id.myreward_subitem_offertext);
            child_Text
                    .setText(rewardTypesArrayList.get(childPosition).getRewardTitle());
        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rewardTypesArrayList != null ? rewardTypesArrayList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Counts groups by copying the list to an array and taking its length, which equals the
        // list's size.
        return dataList.toArray().length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View v = convertView;
        int count = 0;
        if (v == null) {
            LayoutInflater vi =
                    (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.child_row, null);
        }
        TextView child_Text = (TextView) v.findViewById(com.evrovia.allpointsrewards.R.id.child_Text);
        child_Text.setText(dataList.get(groupPosition).getText());
        TextView child_Count = (TextView) v.findViewById(com.evrovia.allpointsrewards.R.id.child_Count);
        count = dataList.get(groupPosition).getCount();
        // A positive count is shown as, for example, " (5)"; zero or a negative count clears the
        // text, so a recycled row shows no stale count.
        if (count > 0) {
            child_Count.setText(" (" + dataList.get(groupPosition).getCount()
                    + ")");
        } else {
            child_Count.setText("");
        }

        ImageView indicaImageView = (ImageView) v
                .findViewById(com.evrovia.allpointsrewards.R.id.img_listIndicator);
        // Expanded groups show the down arrow and collapsed ones the up arrow; this is set on
        // every call because views are recycled.
        if (isExpanded) {
            indicaImageView.setBackgroundResource(R.drawable.img_arrow_down);
        } else {
            indicaImageView.setBackgroundResource(R.drawable.img_arrow_up);
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
