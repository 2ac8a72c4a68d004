/*
 * Holds the default-messages reply. getSharedInstance also provides a process-wide fallback built
 * on first use, with an empty message list and six hard-coded About entries. The entries fall into
 * three groups: 1 ABOUT, 2 FEEDBACK and 3 SHARE. Three of them take their text from string
 * resources. Replies parsed by Gson are separate objects; only getSharedInstance uses the static
 * instance.
 */
package com.evrovia.allpointsrewards.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.evrovia.forward.R;

import java.util.ArrayList;

public class DefaultMessagesResponse {
    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("DefaultMessages")
    private ArrayList<DefaultMessages> defaultMessages;
    @SerializedName("AboutUs")
    private ArrayList<AboutUs> aboutUs;

    /**
     * Static, so it lives for the whole process. Every caller gets the same lists and can change
     * them through the setters.
     */
    private static DefaultMessagesResponse shared = null;

    /**
     * The context is used only on the first call, to load string resources. Later calls return the
     * cached instance and ignore the context.
     */
    public static DefaultMessagesResponse getSharedInstance(Context context) {
        if (shared == null) {
            shared = new DefaultMessagesResponse();
            shared.defaultMessages = new ArrayList<>();
            shared.aboutUs = new ArrayList<>();

            // Version
            AboutUs obj = new AboutUs();
            // Each entry is a fresh AboutUs. Adding one object twice would let later setters
            // overwrite the earlier entry in the list.
            obj.setContenType("HTML");
            obj.setContent(context.getString(R.string.version_info));
            obj.setInfoValue("v");
            obj.setGroupId(1);
            obj.setHeaderTitle("ABOUT");
            // Setting ids run 37, 38, 39 for ABOUT, then 82, 83 for FEEDBACK and 84 for SHARE.
            // groupId and headerTitle always pair as 1 ABOUT, 2 FEEDBACK, 3 SHARE.
            obj.setSettingId(37);
            shared.aboutUs.add(obj);

            // About link
            obj = new AboutUs();
            obj.setContenType("LINK");
            obj.setContent(context.getString(R.string.AboutLinkUrl));
            obj.setInfoValue(context.getString(R.string.AboutLinkText));
            obj.setGroupId(1);
            obj.setHeaderTitle("ABOUT");
            obj.setSettingId(38);
            shared.aboutUs.add(obj);

            // Terms and Conditions
            obj = new AboutUs();
            obj.setContenType("HTML");
            obj.setContent(context.getString(R.string.terms_and_conditions));
            obj.setInfoValue("Terms & Conditions");
            obj.setGroupId(1);
            obj.setHeaderTitle("ABOUT");
            obj.setSettingId(39);
            shared.aboutUs.add(obj);

            // Rate App
            obj = new AboutUs();
            obj.setContenType("LINK");
            obj.setContent("Rate our App");
            obj.setInfoValue("Rate our App");
            obj.setGroupId(2);
            obj.setHeaderTitle("FEEDBACK");
            obj.setSettingId(82);
            shared.aboutUs.add(obj);

            // Send Feedback
            obj = new AboutUs();
            // This entry and Tell a Friend have a null content type, unlike the HTML and LINK
            // entries above.
            obj.setContenType(null);
            obj.setContent("Send us Feedback");
            obj.setInfoValue("Send us Feedback");
            obj.setGroupId(2);
            obj.setHeaderTitle("FEEDBACK");
            obj.setSettingId(83);
            shared.aboutUs.add(obj);

            // Tell a Friend
            obj = new AboutUs();
            obj.setContenType(null);
            obj.setContent("Tell a Friend");
            obj.setInfoValue("Tell a Friend");
            obj.setGroupId(3);
            obj.setHeaderTitle("SHARE");
            obj.setSettingId(84);
            shared.aboutUs.add(obj);

        }
        // After the first call, every call returns the same instance.
        return shared;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ArrayList<DefaultMessages> getDefaultMessages() {
        return defaultMessages;
    }

    public void setDefaultMessages(ArrayList<DefaultMessages> defaultMessages) {
        this.defaultMessages = defaultMessages;
    }

    public ArrayList<AboutUs> getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(ArrayList<AboutUs> aboutUs) {
        this.aboutUs = aboutUs;
    }

}
