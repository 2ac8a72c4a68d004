package com.evrovia.allpointsrewards.core.helpers;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.evrovia.allpointsrewards.core.utility.BTEValidator;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.FeedBackFormEntity;
import com.evrovia.allpointsrewards.model.FeedBackQuestionOptions;
import com.evrovia.allpointsrewards.model.FeedBackQuestions;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.launcher.GooglePlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity Helper Class
 */
public class ActivityHelpers {
	/**
	 * Validate the user entered reward id
	 * 
	 * @param userInput
	 * @return
	 */
	public static boolean isValidUserEnteredID(String userInput) {
		boolean validRewardId = false;
		if (Validator.isNewRewardIdPatternMatch(userInput)) {
			BTEValidator btevalidator = new BTEValidator();
			validRewardId = btevalidator.isValidRewardId(userInput);
		} else if (Validator.isValidBTERewardIdPattern(userInput)) {
			BTEValidator btevalidator = new BTEValidator();
			validRewardId = btevalidator.isFormFullNumber(userInput);
		}
		return validRewardId;

    }

	/**
	 * Helper function to append the option id of a checked option
	 *
	 * @param feedBackScreen
	 * @param optionIdSb
	 * @param i
	 * @param checkBox
	 */
	public static void setOptionId(FeedBackQuestions feedBackScreen, StringBuffer optionIdSb, int i, CheckBox checkBox) {
		if (checkBox.isChecked()) {
            optionIdSb.append(feedBackScreen.getFeedbackQuestionOptions().get(i).getOptionId());
            optionIdSb.append(",");
        }
	}

	/**
	 * Helper function to get Option id of the option matching the given answer text
	 *
	 * @param feedBackFormEntity
	 * @param feedBackScreen
	 * @param answer
	 */
	public static void handleFeedbackFormForQuestion(FeedBackFormEntity feedBackFormEntity
			, FeedBackQuestions feedBackScreen, String answer) {
		StringBuffer optionIdSb = new StringBuffer();
		for (int i = 0; i < feedBackScreen.getFeedbackQuestionOptions().size(); i++) {
			FeedBackQuestionOptions opt = feedBackScreen.getFeedbackQuestionOptions().get(i);
			if (opt.getOptionText().equalsIgnoreCase(answer)) {
                optionIdSb.append(feedBackScreen.getFeedbackQuestionOptions().get(i).getOptionId());
            }
		}
		if (StringUtils.isNotBlank(optionIdSb.toString())) {
			feedBackFormEntity.setQuestionId(feedBackScreen.getQuestionId());
			feedBackFormEntity.setOptionId(optionIdSb);
			feedBackFormEntity.setComments("");
		}
	}

	/**
	 * Intent initiated for the Place Details screen
	 *
	 * @param ar
	 * @param placeDetailsList
	 * @param context
	 */
	public static void initIntent(String[] ar, ArrayList<PlaceDetails> placeDetailsList, Context context) {
		if (placeDetailsList != null && !placeDetailsList.isEmpty()) {
			if (ar[1].equals(placeDetailsList.get(Integer.parseInt(ar[0]))
					.getPlaceName())) {
				PlacesManager placeManager = new PlacesManager();
				placeManager.downloadPlaceDetailData(placeDetailsList
						.get(Integer.parseInt(ar[0])));

				Intent intent = new Intent(context,
						Boolean.parseBoolean(placeDetailsList.get(Integer.parseInt(ar[0]))
								.getIsOtherVendor()) ? GooglePlacesDetailScreen.class : PlacesDetailScreen.class);

				ActivityHelpers.launchPlacesDetailsActivity(intent, placeDetailsList
						.get(Integer.parseInt(ar[0])), context);
			}

		}

    }

	/**
	 * Helper function to start place detail screen
	 *
	 * @param intent
	 * @param sites
	 * @param context
	 */
	public static void launchPlacesDetailsActivity(Intent intent, PlaceDetails sites, Context context) {
		intent.putExtra("screenMode", 1);
		intent.putExtra("placeId", sites.getPlaceID());
		intent.putExtra("GooglePlaceReferenceId", sites.getGooglePlaceReferenceId());
		context.startActivity(intent);
	}
}
