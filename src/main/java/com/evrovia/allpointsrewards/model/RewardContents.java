/*
 * Describes one media entry (a content type, a URL and a video unique id), filled by Gson for
 * ProductDetail's ProductMediaInfo list and passable between Android components as a Parcelable.
 * The three strings travel through a Parcel in the fixed order contentType, url, videoUniqueId,
 * which writeToParcel and the Parcel constructor must share.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.utility.Utility;

public class RewardContents implements Parcelable {

    @SerializedName("ContentType")
    private String contentType;

    @SerializedName("Url")
    private String url;

    @SerializedName("VideoUniqueId")
    private String videoUniqueId;

    public RewardContents(String _contentType, String _url, String _videoUniqueId) {
        this.contentType = _contentType;
        this.url = _url;
        this.videoUniqueId = _videoUniqueId;
    }

    /**
     * Must mirror writeToParcel; reading in another order would put the URL into contentType, and
     * so on down the fields.
     */
    public RewardContents(Parcel in) {
        this.contentType = in.readString();
        this.url = in.readString();
        this.videoUniqueId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(contentType);
        parcel.writeString(url);
        parcel.writeString(videoUniqueId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from the data writeToParcel produced,
     * and newArray to size arrays of them.
     */
    public static final Creator<RewardContents> CREATOR = new Creator<RewardContents>() {
        @Override
        public RewardContents createFromParcel(Parcel source) {
            return new RewardContents(source);
        }

        @Override
        public RewardContents[] newArray(int size) {
            return new RewardContents[size];
        }
    };

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUniqueId(String videoUniqueId) {
        this.videoUniqueId = videoUniqueId;
    }

    public String getVideoUniqueId() {
        return videoUniqueId;
    }


    @Override
    public String toString() {
        return "RewardContents={contentType=" + Utility.stringValue(contentType) + ", url=" + Utility.stringValue(url) + ", videoUniqueId=" + Utility.stringValue(videoUniqueId) + "}";
    }
}
