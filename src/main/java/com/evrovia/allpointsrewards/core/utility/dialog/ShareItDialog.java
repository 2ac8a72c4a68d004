/*
 * Builds a share chooser dialog with Email, Facebook and Twitter rows and sends the tapped row to
 * the matching share path. onCreate must run first: it inflates the layout, fills the list, loads
 * link and download URLs from string resources, and registers Facebook login and share callbacks
 * on the caller's CallbackManager. Email builds an HTML message from the name, caption and a
 * screenMode-dependent description, and when a picture URL is set it downloads the image in a
 * background task before starting the send intent. Facebook shares a link after login, through the
 * native dialog or a web fallback, and Twitter authorizes if needed before opening a tweet dialog.
 * Email and Facebook shares are acknowledged through TwitterHelper with values taken from Globals.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.twitter.common.TwitterConstants;
import com.evrovia.allpointsrewards.core.twitter.twitterutil.TwitterApp;
import com.evrovia.allpointsrewards.core.utility.TwitterHelper;
import com.evrovia.allpointsrewards.model.ShareItItem;
import com.evrovia.forward.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class ShareItDialog extends Dialog implements AdapterView.OnItemClickListener {
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
	/**
	 * Static, so every instance shares it and each construction overwrites it; the static
	 * getTwicPicImageText reads the most recent value.
	 */
	private static String name;
	public Context context;
	private String subject;
	public ProgressDialog progressDialog;
	protected String picture;
	/**
	 * Static like name, shared by all instances and overwritten by each constructor call.
	 */
	private static String caption;
	private String description;
	private ListView listview;
	protected ArrayList<ShareItItem> shareItItemsList;
	/**
	 * Picks the email subject and the share description; 0, 2, 3, 4 and 5 are the values given
	 * text.
	 */
	private int screenMode;
	private CallbackManager callbackManager;
	private LoginManager loginManager;
	/**
	 * Written by GetImages on its background thread and read in its onPostExecute to build the
	 * attachment file.
	 */
	private Bitmap bitmap;
	 private FacebookCallback<Sharer.Result> shareCallback;
	protected String androidAppDownloadURL,iphoneAppDownloadURL,retailerPublicName,viaText;
	/**
	 * Static and only set in onCreate from the WebSiteURL string resource.
	 */
	protected static String linkUrl;
	TwitterApp twitterApp;

	public ShareItDialog(final Context context, final String picture,
						 final String caption, final String name, final int screenMode,
						 CallbackManager callbackManager) {
		super(context);
		this.context = context;
		this.picture = picture;
		this.caption = caption;
		this.name = name;
		this.screenMode = screenMode;
		this.callbackManager = callbackManager;

	}

	/**
	 * Example: name "Shoes", caption "50% off" gives "Shoes, 50% off " plus linkUrl; if just one
	 * is non-null and non-empty, only that one is used; if both are empty, the result is a space
	 * followed by linkUrl.
	 */
	public static String getTwicPicImageText() {
		String text = "";
		if (caption == null || name == null) {
			if (name != null && !name.isEmpty())
				text = name;
			if (caption != null && !caption.isEmpty())
				text = caption;
		} else {
			if (name.isEmpty() || caption .isEmpty()) {
				if (!name.isEmpty())
					text = name;
				if (!caption.isEmpty())
					text = caption;
			} else
				text = name + ", " + caption;
		}
		// linkUrl is only assigned in onCreate, so before any dialog has been created it is null
		// here.
		text = text + " " + linkUrl;
		return text;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_it_dialog_view);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Needs setContentView done for findViewById, and must run before addDataToShareList,
		// which sets the adapter on the list view it finds.
		initialize();

		androidAppDownloadURL=context.getString(R.string.AndroidAppDownloadURL);
		iphoneAppDownloadURL=context.getString(R.string.App_Download_URL);

		linkUrl= context.getString(R.string.WebSiteURL);
		retailerPublicName=context.getString(R.string.RetailerPublicName);
		
		viaText = "via " + Constants.APPLICATION_NAME;
		
		 addDataToShareList();



		// facebook

		loginManager = LoginManager.getInstance();
		// The host activity has to pass its activity results to this CallbackManager for the login
		// outcome to reach these callbacks.
		loginManager.registerCallback(this.callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d("FB LoginResult", loginResult.getAccessToken().getApplicationId());
						// Making the token current lets later Facebook taps in postStatusUpdate go
						// straight to displayDialog without logging in again.
						AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
						displayDialog();
					}

					@Override
					public void onCancel() {
						Log.d("FB LoginResult", "Cancelled");
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d("FB LoginResult", exception!=null?exception.getMessage():"onerror");
					}
				});

		// Kept in a field so displayDialog can register it on each ShareDialog it creates.
		shareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
				Log.d("HelloFacebook", "Canceled");
			}

			@Override
			public void onError(FacebookException error) {
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d("HelloFacebook", "Success!");
				Toast.makeText(
						context,
						context.getString(R.string.fb_post_posted),
						Toast.LENGTH_LONG).show();
				TwitterHelper obj = new TwitterHelper(context);
				obj.setSMOAcknowledgement("FaceBook", Globals.shareType, Globals.dealRewardPlaceId, Globals.placeId);
			}

			
		};

	}
	
	
	/**
	 * Row order here fixes the positions onItemClick switches on: 0 Email, 1 Facebook, 2 Twitter.
	 */
	private void addDataToShareList() {

		shareItItemsList = new ArrayList<ShareItItem>();

		ShareItItem item3 = new ShareItItem();
		item3.setShareOnText("Email");
		item3.setResId(R.drawable.email_icon);
		shareItItemsList.add(item3);
		
		ShareItItem item = new ShareItItem();
		item.setShareOnText("Facebook");
		item.setResId(R.drawable.facebook_icon);
		shareItItemsList.add(item);

		ShareItItem item1 = new ShareItItem();
		item1.setShareOnText("Twitter");
		item1.setResId(R.drawable.twitter_icon);
		shareItItemsList.add(item1);
		
		

		
		ShareItAdapter adaptr = new ShareItAdapter();
		listview.setAdapter(adaptr);
		adaptr.notifyDataSetChanged();

	}

	private void initialize() {
		listview = (ListView) findViewById(com.evrovia.allpointsrewards.R.id.listview);
		listview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View vw, int pos, long arg3) {
		// Positions match the order rows were added in addDataToShareList, so reordering one
		// requires reordering the other.
		switch (pos) {
		case 1:
			postStatusUpdate();
			break;
		case 2:
			shareOnTwitter();
			break;

		case 0:
			// For screenMode 1 or any unlisted value, subject keeps what it last held, which is
			// null on first use.
			if (screenMode == 0)
				subject = "Check out this deal ";
			else if (screenMode == 2)
				subject = "My Reward";
			else if (screenMode == 3 || screenMode == 4)
				subject = "Check this out ";
			else if(screenMode == 5){
				subject="Check out this product";
			}
			// When a picture is set, the email is sent later from GetImages. The
			// acknowledgement is recorded by sendEmail once the share activity starts.
			shareContentOverSocialNetwork(context, subject, getEmailMessage());
			break;

		}
		// Runs for every row; a pending GetImages task keeps working after dismissal because it
		// refers to this dialog's fields.
		dismiss();

	}

	/**
	 * Login needs context to be an Activity; the cast fails for any other Context.
	 */
	private void postStatusUpdate() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			displayDialog();
		}
		else {
			loginManager.logInWithPublishPermissions(
					(Activity) context, Arrays.asList("publish_actions"));
		}
	}

	/**
	 * Modes 0, 2 and 5 share one text; for other modes description is left as it was, so the last
	 * stored value, or null, is returned.
	 */
	private String getShareDescription() {
		if (screenMode == 0 ||screenMode==2 ||  screenMode == 5){
			description = "Available at participating "+retailerPublicName+" locations. Download "
					+ Constants.APPLICATION_NAME + " mobile app. Get your chance to SAVE and WIN PRIZES with this FREE app";
		}else if(screenMode==3)
		{
			description="I find places near me where it's fun to SHOP, SAVE and WIN with my "+Constants.APPLICATION_NAME+" mobile app";
		}else if(screenMode==4)
		{
			description="It's fun to SHOP, SAVE and WIN  with my "+Constants.APPLICATION_NAME+" mobile app. I hope this place joins soon!";
		}
		return description;
	}

	


	/**
	 * Example shape: <b>name</b>, <br/> caption, description, a link to linkUrl labelled "via "
	 * plus the app name, then the Android and iPhone get-the-app lines each followed by a link
	 * that shows its own URL.
	 */
	private String getEmailMessage() {
		StringBuilder shareContent = new StringBuilder();

		// Headline
		shareContent.append("<b>");
		if (name != null)
			shareContent.append(name);
		shareContent.append("</b>");

		// An empty caption still adds the line break; only null skips it.
		if (caption != null) {
			shareContent.append(" <br/>");
			shareContent.append(caption);
		}

		shareContent.append("<br/> <br/>");

		shareContent.append(getShareDescription());

		// website link with via text
		shareContent.append("<br/><br/>");
		shareContent.append("<a href=\"");
		shareContent.append(linkUrl);
		shareContent.append("\">");
		shareContent.append(viaText);
		shareContent.append("</a>");

		shareContent.append("<br/><br/>");

		shareContent.append(context.getString(R.string.GetTheAppMessageAndroid));
		shareContent.append("<br/> <a href=\"");
		shareContent.append( androidAppDownloadURL);
		shareContent.append("\">");
		shareContent.append( androidAppDownloadURL);
		shareContent.append("</a>");

		shareContent.append("<br/>");

		shareContent.append(context.getString(R.string.GetTheAppMessageIPhone));
		shareContent.append("<br/> <a href=\"");
		shareContent.append( iphoneAppDownloadURL);
		shareContent.append("\">");
		shareContent.append( iphoneAppDownloadURL);
		shareContent.append("</a>");

		return shareContent.toString();
	}

	/**
	 * With a picture, the email is deferred until GetImages has downloaded it; without one, it is
	 * sent at once with no attachment.
	 */
	public void shareContentOverSocialNetwork(Context context,
			String subject, String emailMessage) {
		if (picture != null) 
			new GetImages(picture).execute();
		else
			sendEmail(subject, emailMessage, null);
	}

	/**
	 * A null downloadedImageFile sends the message without EXTRA_STREAM.
	 */
	protected void sendEmail(String subject, String emailMessageText,
			File downloadedImageFile) {
		try {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			Uri uri = null;
			try {
				if (downloadedImageFile != null)
					uri = Uri.fromFile(downloadedImageFile);
			} catch (Exception e) {
				Log.v("Test", "In Exception");
				e.printStackTrace();
			}

			sharingIntent.setType("text/html");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					subject);
			sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL,"");

			// The one-argument Html.fromHtml is deprecated from Android N, so the flag form is
			// used there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailMessageText, Html.FROM_HTML_MODE_LEGACY));
			} else {
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailMessageText));
			}

			if (uri != null)
				sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// The acknowledgement below is recorded only if startActivity returns without
			// throwing; any exception in this block skips it and shows the failure toast instead.
			context.startActivity(sharingIntent);
			TwitterHelper obj = new TwitterHelper(context);
			obj.setSMOAcknowledgement("Email", Globals.shareType, Globals.dealRewardPlaceId, Globals.placeId);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Unable to share by email", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * With a stored token the tweet dialog opens at once; otherwise authorize is called and the
	 * listener registered afterwards opens the dialog when TwitterApp reports completion.
	 */
	private void shareOnTwitter() {
		try {

			final TwitterHelper twitterHelper = new TwitterHelper(context);
			// A new TwitterApp is built on each tap and kept in the field.
			twitterApp = new TwitterApp(context,TwitterConstants.CONSUMER_KEY, TwitterConstants.CONSUMER_SECRET);
			if (twitterApp.hasAccessToken())
				twitterHelper.createTweetDialog(linkUrl, picture, 110);
			else
				twitterApp.authorize();
			twitterApp.setListener(new TwitterApp.TwDialogListener() {
				@Override
				public void onError(String value) {

				}

				@Override
				public void onComplete(String value) {
					twitterHelper.createTweetDialog(linkUrl, picture, 110);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Downloads the picture off the main thread, then builds the attachment and sends the email on
	 * the main thread.
	 */
	private class GetImages extends AsyncTask<Object, Object, Object> {
		private String requestUrl;
		
		private GetImages(String requestUrl) {
			this.requestUrl = requestUrl;

		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is non-cancelable, so it stays up until onPostExecute stops it.
			startProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				URL url = new URL(requestUrl);
				URLConnection conn = url.openConnection();
				InputStream in = conn.getInputStream();
				try {
					// Any failure in connecting or decoding is swallowed, leaving bitmap at its
					// previous value, which is null if nothing was loaded before.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}

			} catch (Exception e) {
				// Do Nothing
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Stops the spinner before the share activity starts.
			stopProgressDialog();

			TwitterHelper obj = new TwitterHelper();
			// Uses the current subject and a freshly built message, so subject changes made after
			// the tap are picked up here.
			sendEmail(subject, getEmailMessage(), obj.getDownloadedImageFile(picture,bitmap));
		}
	}

	/**
	 * Reads shareItItemsList directly; rows are identified by position, and getItem is not used by
	 * onItemClick.
	 */
	class ShareItAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return shareItItemsList.size();
		}

		@Override
		public Object getItem(int pos) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses the recycled row view when the list supplies one and inflates a new row only when
		 * it is null.
		 */
		@Override
		public View getView(int i, View view, ViewGroup vwgr) {
			if (view == null)
				view = LayoutInflater.from(context).inflate(R.layout.shareit_item,
						null);

			TextView shareOn = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.textView1);

			ImageView shareOnIcon = (ImageView) view.findViewById(com.evrovia.allpointsrewards.R.id.imageView1);

			shareOn.setText(shareItItemsList.get(i).getShareOnText());
			shareOnIcon.setImageResource(shareItItemsList.get(i).getResId());

			return view;
		}

	}
	
	/**
	 * Above API 10 the Holo light theme is applied; creation or show failures are printed and
	 * otherwise ignored.
	 */
	public void startProgressDialog() {
		try {
			if (android.os.Build.VERSION.SDK_INT > 10)
				progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
			else
				progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Guarded so calling it with no dialog created, or one already dismissed, does nothing.
	 */
	public void stopProgressDialog() {
		try {if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();} catch (Exception e) { e.printStackTrace();}
	}
	
	/****************** facebook *******************/
	private void displayDialog() {
		// Requires context to be an Activity; the share result arrives through callbackManager and
		// shareCallback.
		ShareDialog shareDialog = new ShareDialog((Activity)context);
		shareDialog.registerCallback(callbackManager, shareCallback);

		// When the native share dialog cannot show link content, the web share dialog below is
		// used instead.
		boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
		ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
				.setContentTitle(name)
				.setContentDescription(getShareDescription())
					
					.setContentUrl(Uri.parse(linkUrl))
					.setImageUrl(picture != null ? Uri.parse(picture) : null)
					.build();

		if (canShow) {
			shareDialog.show(shareLinkContent);
		} else {
			// Fall back to the web share dialog
			String dialogParam = "share";

			Bundle parameters = new Bundle();
			// Only values that are non-empty are sent as parameters, except caption, which is sent
			// whenever it is non-null, even if empty.
			if(StringUtils.isNotEmpty(picture))
				parameters.putString("picture", picture);
			if(StringUtils.isNotEmpty(name))
				parameters.putString("name", name);
			if(caption != null)
				parameters.putString("caption", caption);
			if(StringUtils.isNotEmpty(getShareDescription()))
				parameters.putString("description", getShareDescription());

			// Adds one action entry, named "Get this app" and pointing to linkUrl; putOpt omits
			// the link when linkUrl is null.
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("name", "Get this app");
				jObject.putOpt("link",linkUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			parameters.putString("actions", jObject.toString());

			WebDialog webDialog = WebDialog.newInstance(context,
					dialogParam, parameters,
					android.R.style.Theme_Translucent_NoTitleBar,
					new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values,
											   FacebookException error) {
							// A success without a post_id shows nothing and records no
							// acknowledgement; only a returned post_id triggers the toast and the
							// acknowledgement.
							if (error == null) {
								final String postId = values
										.getString("post_id");
								if (postId != null) {
									Toast.makeText(
											context,
											context.getString(R.string.fb_post_posted),
											Toast.LENGTH_LONG).show();
									TwitterHelper obj = new TwitterHelper(context);
									obj.setSMOAcknowledgement("FaceBook", Globals.shareType, Globals.dealRewardPlaceId, Globals.placeId);
								}
							} else if (error instanceof FacebookOperationCanceledException) {
								// Cancelled by the user
							} else {
								Toast.makeText(
										context,
										context.getString(R.string.fb_post_error),
										Toast.LENGTH_LONG).show();
							}
						}
					});
			webDialog.show();
		}
	}
}
