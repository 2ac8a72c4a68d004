/*
 * Turns a push message bundle into a system notification whose tap opens a screen chosen by the
 * message's entity type. onMessage pulls the payload fields and, if there is a message or a title,
 * hands them to generateNotification. generateNotification builds the target Intent, wraps it in a
 * PendingIntent, builds the notification and posts it. Notification ids come from the shared
 * static counter Constants.PUSH_NOTIFICATION_ID, which is advanced after each post.
 */
package com.evrovia.allpointsrewards.core.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.forward.R;

import org.apache.commons.lang3.StringUtils;

public class GCMIntentServiceHandler {

    private static final String tag = "GCMIntentServiceHandler";



	/**
	 * Payload keys are "val" for the body, "title", "EntityId", "EntityType" and "Service"; a
	 * missing key gives null. A message with both body and title empty or absent is dropped
	 * without a notification.
	 */
	public static void onMessage(Context context, Bundle intent) {
			Log.i(tag, "Apstaging  Received message");
			String messageString = intent.getString("val");

			String title = intent.getString("title");
			String strEntityId = intent.getString("EntityId");
			String strEntityType = intent.getString("EntityType");
			String strservice = intent.getString("Service");

			if(!TextUtils.isEmpty(messageString) || !TextUtils.isEmpty(title)) {
				generateNotification(context, messageString, title,strEntityId, strEntityType,strservice);
			}
		}

		/**
		 * Create a notification to inform the user that server has sent a
		 * message.
		 */
		@SuppressWarnings("deprecation")
		private static void generateNotification(Context context,
				String message, String title, String strEntityId,
				String entityType,String strservice) {
			
			int icon = Utility.getNotificationIcon();
			long when = System.currentTimeMillis();
			
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification;
			Context mContext = context;
			Intent intent;

			// Entity types are matched ignoring case, so "deal" also matches. The isNotBlank check
			// keeps equalsIgnoreCase from being called on null. Each branch passes the entity id
			// under its own extra key, even when it is null.
			if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("DEAL")) {
				intent = new Intent(context, DealDetailScreen.class);
				intent.putExtra("dealId", strEntityId);
				intent.putExtra("fromNotificationClick", true);
				// FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from a
				// non-activity context. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the
				// screen forward and closes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (StringUtils.isNotBlank(entityType)&& entityType.equalsIgnoreCase("PlaceDetails")) {
				intent = new Intent(context, PlacesDetailScreen.class);
				intent.putExtra("placeId", strEntityId);
				intent.putExtra("fromNotificationClick", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("ProductDetails")) {
				intent = new Intent(context, ProductDetailScreen.class);
				intent.putExtra("productId", strEntityId);
				intent.putExtra("fromNotificationClick", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("RewardDetails")) {
				// When Service is "api2", the reward screen gets only rewardId, with no flags and
				// no fromNotificationClick extra. Any other value, including null, takes the
				// MyRewardsDetailsScreen path.
				if (StringUtils.equalsIgnoreCase(strservice, "api2") ) {
					intent = new Intent(context, RewardDetailActivity.class);
					intent.putExtra("rewardId", strEntityId);
				}else {
					intent = new Intent(context, MyRewardsDetailsScreen.class);
					intent.putExtra("rewardId", strEntityId);
					intent.putExtra("InfoID", "4");
					intent.putExtra("fromNotificationClick", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}  else {
				// Any other entity type, including a blank one, simply opens the app through its
				// launcher intent.
				intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
			}

			// The notification's own id as request code gives each notification its own
			// PendingIntent, so a tap opens the entity of that message.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, Constants.PUSH_NOTIFICATION_ID,	intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(context)
					.setTicker(title).setSmallIcon(icon)
					.setContentTitle(title).setContentText(message)
					.setAutoCancel(true).setWhen(when)
					.setColor(context.getResources().getColor(R.color.toolbar))
					.setContentIntent(pendingIntent)
					.build();

			// Auto-cancel removes the notification when it is tapped. Only-alert-once keeps an
			// update under the same id from sounding again, and the default sound plays on the
			// first post.
			notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
			notification.defaults |= Notification.DEFAULT_SOUND;

			// The post-increment posts under the current value and then advances the counter. The
			// next message therefore gets a new id and appears beside this one rather than
			// replacing it.
			notificationManager.notify(Constants.PUSH_NOTIFICATION_ID++, notification);
		}
	
}
