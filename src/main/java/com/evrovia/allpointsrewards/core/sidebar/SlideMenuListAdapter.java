/*
 * Renders each sidebar menu entry as a row, inflating a separate divider layout for entries titled
 * "Divider" and a title-plus-icon row for all others. It picks the row icon by turning the shown
 * title into a drawable name. It colours the row by comparing its position with the shared
 * Globals.sidebar_current_selected_position, so the row picked last is drawn in the highlight
 * colours. isEnabled uses the same title test to make divider rows unclickable.
 */
package com.evrovia.allpointsrewards.core.sidebar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.model.CountInfoList;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SlideMenuListAdapter extends ArrayAdapter<CountInfoList> {
	/**
	 * Kept so getView can reach the inflater, resources and package name without going through the
	 * parent.
	 */
	Context context;
	/**
	 * Layout inflated for every non-divider row; the divider row uses its own fixed layout
	 * instead.
	 */
	int resourceId;
	protected ImageLoader imageLoader;

	public SlideMenuListAdapter(Context context, int resourceId,
			ArrayList<CountInfoList> items) {
		super(context, resourceId, items);
		this.context = context;
		this.resourceId = resourceId;
		imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CountInfoList slideMenuListItems = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;

		// The title is compared case-insensitively, so "divider" or "DIVIDER" also produces a
		// divider row with no holder, icon or highlight.
		if (slideMenuListItems.getTitle().equalsIgnoreCase("Divider")) {
			view = mInflater.inflate(R.layout.nav_list_divider, null);
		} else {
			view = mInflater.inflate(resourceId, null);
			ViewHolder holder = new ViewHolder();
			holder.navdrawer_list_title = (TextView) view
					.findViewById(com.evrovia.allpointsrewards.R.id.text);
			holder.navdrawer_list_icon = (ImageView) view
					.findViewById(com.evrovia.allpointsrewards.R.id.icon);
			view.setTag(holder);
			if (StringUtils.isNotBlank(slideMenuListItems.getTitle())) {
				// The sign-in entry's title can pack several parts separated by '|'; only the
				// first part is displayed, e.g. "A|B" shows "A".
				if (StringUtils.equals(slideMenuListItems.getKey(),
						"SB_Sign_In")) {
					String[] userTileText = StringUtils.split(
							slideMenuListItems.getTitle(), '|');
					holder.navdrawer_list_title.setText(userTileText[0]);
				} else {
					if (holder.navdrawer_list_title != null)
						holder.navdrawer_list_title.setText(slideMenuListItems
								.getTitle());
				}
			}
			if (holder.navdrawer_list_title != null) {
				// The drawable is looked up by name from the text just set, lowercased with a
				// "nav_" prefix, e.g. a row showing "Settings" loads drawable "nav_settings";
				// renaming a title therefore needs a matching drawable.
				holder.navdrawer_list_icon.setImageResource(context.getResources().getIdentifier(
						"nav_" + holder.navdrawer_list_title.getText().toString().toLowerCase(), "drawable",
						context.getPackageName()));
			}
			// -1 means no sidebar item has been clicked yet, so the first row is drawn as selected
			// by default.
			if (Globals.sidebar_current_selected_position == -1) {
				if (position == 0) {
					// select this row, first time
					highlightCurrentRow(view);
				} else {
					diHighlightCurrentRow(view);
				}
			} else {
				// The stored position is the one saved by the sidebar click handler, so it must
				// index this adapter's items the same way.
				if (position == Globals.sidebar_current_selected_position) {
					// select this row, following time
					highlightCurrentRow(view);
				} else {
					diHighlightCurrentRow(view);
				}
			}
		}
		return view;
	}
	
	/**
	 * Returning false makes the ListView ask isEnabled per row, which is what lets divider rows
	 * ignore taps.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (getItem(position).getTitle().equalsIgnoreCase("Divider")) {
			return false;
		}
		return true;
	}

	// select row
	private void highlightCurrentRow(View rowView) {
		TextView title = (TextView) rowView.findViewById(com.evrovia.allpointsrewards.R.id.text);
		// Selected rows get the toolbar colour on both the title text and the icon tint.
		title.setTextColor(context.getResources().getColor(
				R.color.toolbar));

		ImageView i = (ImageView) rowView.findViewById(com.evrovia.allpointsrewards.R.id.icon);
		// SRC_IN replaces the icon's colours with the filter colour while keeping its alpha shape.
		i.setColorFilter(context.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_IN);
	}

	// deselect row
	private void diHighlightCurrentRow(View rowView) {
		// Unselected rows must be explicitly reset because each row's colours are set fresh on
		// every getView call.
		ImageView i = (ImageView) rowView.findViewById(com.evrovia.allpointsrewards.R.id.icon);
		i.setColorFilter(context.getResources().getColor(
				R.color.navdrawer_list_icon_normal),PorterDuff.Mode.SRC_IN);

		TextView title = (TextView) rowView.findViewById(com.evrovia.allpointsrewards.R.id.text);
		title.setTextColor(context.getResources().getColor(
				R.color.toolbar_title));
	}

	private static class ViewHolder {
		ImageView navdrawer_list_icon;
		TextView navdrawer_list_title;
	}
}
