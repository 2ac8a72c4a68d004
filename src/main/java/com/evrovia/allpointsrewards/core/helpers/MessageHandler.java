/*
 * Maps integer message codes to UI feedback: start or stop the progress dialog, the no-network
 * dialog, the no-data dialog, and short toasts. initializeHandler must run before postDelayed,
 * removeCallbacks or sendEmptyMessage, because those methods use a handler field that stays null
 * until then. The Handler has no explicit Looper, so it binds to the Looper of the thread that
 * calls initializeHandler. Dialogs are built from the stored context and callback, and the
 * one-argument constructor leaves both dialog fields null.
 */
package com.evrovia.allpointsrewards.core.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.forward.R;

public class MessageHandler {
	private Context context;
	private Handler handler;
	/**
	 * Null at first when built with the one-argument constructor; displayDataNotAvailableDialog
	 * fills it in later.
	 */
	private ActionDialogBox actionDialogBox;
	private ActionDialogBoxCallback actionDialogBoxCallback;

	public MessageHandler(Context messagehandlerContext,
			ActionDialogBox actionDialogBox,
			ActionDialogBoxCallback actionDialogBoxCallback) {
		this.context = messagehandlerContext;
		this.actionDialogBox = actionDialogBox;
		this.actionDialogBoxCallback = actionDialogBoxCallback;
	}

	public MessageHandler(Context messagehandlerContext) {
		this.context = messagehandlerContext;
	}

	/**
	 * Displays dialog when no data is available.
	 */
	private void displayDataNotAvailableDialog() {
		// Each no-data message builds a fresh box and overwrites the field, so
		// dismissAlertDialogBox acts on the most recent one.
		actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, context);

		actionDialogBox.showActionDialogBoxWithSingleBtn(context
				.getString(R.string.dataNotAvailableText), context
				.getString(R.string.okDialogBtnText));
	}

	public void dismissAlertDialogBox() {
		if (actionDialogBox != null) {
			actionDialogBox.dismissAlertDialogBox();
		} else {
			// With the one-argument constructor the callback is null, so this branch does nothing
			// when no box exists yet.
			if (actionDialogBoxCallback != null && context != null) {
				actionDialogBox = new ActionDialogBox(actionDialogBoxCallback,
						context);
				actionDialogBox.dismissAlertDialogBox();
			}
		}
	}

	public void postDelayed(Runnable runnable, long milliSec) {
		handler.postDelayed(runnable, milliSec);
	}

	public void removeCallbacks(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	public void sendEmptyMessage(int whatMsg) {
		handler.sendEmptyMessage(whatMsg);

	}

	public void initializeHandler() {
		// Calling this again replaces the handler; runnables posted to the earlier one can no
		// longer be removed through removeCallbacks.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// start progress bar
				case 1:
					ProgressDialogBox progressDialogBoxObj = ProgressDialogBox
							.getProgressDialogBox(context);
					// getProgressDialogBox can yield null, and in that case the start is simply
					// skipped.
					if (progressDialogBoxObj != null) {
						progressDialogBoxObj.start();
					}
					break;

				// stop progress bar
				case 2:
					ProgressDialogBox progressDialogBoxObj1 = ProgressDialogBox
							.getProgressDialogBox(context);
					if (progressDialogBoxObj1 != null) {
						progressDialogBoxObj1.stop();
					}
					break;

				// no network
				case 200: {
					HandleNoNetworkDialogBox noNetwork = new HandleNoNetworkDialogBox(
							context);
					noNetwork.showNoConnectionDialogBox();
					Globals.isNavigatedToSettingsScreen = true;
				}
					break;

				// no data available
				case 13:
					displayDataNotAvailableDialog();
					break;

					case 9:
						 Toast.makeText(context,
					              context.getString(R.string.twitter_tweet_posted), Toast.LENGTH_SHORT)
					              .show();
						break;

				case 10:
					 Toast.makeText(context,
				              context.getString(R.string.twitter_tweet_error), Toast.LENGTH_SHORT)
				              .show();
					break;

				case 7:
					 Toast.makeText(context,
				              context.getString(R.string.twitter_tweet_duplicate), Toast.LENGTH_SHORT)
				              .show();
					break;

				case 11:
					Toast.makeText(context,
							"Message posted Successfully",
							Toast.LENGTH_SHORT).show();
				break;
				}
				// Returning false means the message is not marked as consumed. Codes not listed
				// here fall through with no effect.
				return false;
			}
		});
	}
}
