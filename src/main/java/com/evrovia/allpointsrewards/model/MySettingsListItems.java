package com.evrovia.allpointsrewards.model;

import android.content.Context;

import com.evrovia.forward.R;

import java.util.ArrayList;

/**
 * Row model for settings lists. Only instances built with the Context constructor can call
 * getAboutListItems. The other constructors leave mContext null.
 */
public class MySettingsListItems {

	private String title;
	private String imageUrl;
	private Context mContext;
	
	/**Constructor for MySettingsListItems*/
	public MySettingsListItems(String title,String imageUrl) {
		super();
		this.imageUrl = imageUrl;
		this.title = title;		
	}
	
	/**Constructor for MySettingsListItems*/
	public MySettingsListItems(Context context) {
		mContext = context;
	}
	
	/**Constructor for MySettingsListItems*/
	public MySettingsListItems(String title) {
		super();
		this.title = title;		
	}

	/** To get ImageUrl of MySettingsListItems*/
	public String getImageUrl() {
		return imageUrl;
	}

	/** Set ImageUrl ins MySettingsListItems*/
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	 /** To get title of MySettingsListItems*/
	public String getTitle() {
		return title;
	}

	 /** Set title ins MySettingsListItems*/
	public void setTitle(String title) {
		this.title = title;
	}
	
	/** Add list items in About screen*/
	public ArrayList<MySettingsListItems> getAboutListItems(){
		ArrayList<MySettingsListItems> mySettingsListItems = new ArrayList<MySettingsListItems>();
		mySettingsListItems.clear();
		mySettingsListItems.add(new MySettingsListItems(mContext.getString(R.string.allpoints_version),""));
		mySettingsListItems.add(new MySettingsListItems(mContext.getString(R.string.allpointsrewards_web_site),""));
		mySettingsListItems.add(new MySettingsListItems(mContext.getString(R.string.termsandCondition_txt),""));
		return mySettingsListItems;
	}
}
//End of class
