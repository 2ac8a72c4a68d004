/*
 * One item of card content read from JSON: a URL, a content type, a video ID and text, under the
 * keys Url, ContentType, VideoUniqueId and Text. It holds only getters and setters, and is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCCardContent implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Url")
    private String url;

    /**
     * The type string is kept exactly as received. Nothing here checks which of the other fields a
     * given type fills.
     */
    @SerializedName(value = "ContentType")
    private String contentType;

    @SerializedName(value = "VideoUniqueId")
    private String videoUniqueId;

    @SerializedName(value = "Text")
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getVideoUniqueId() {
        return videoUniqueId;
    }

    public void setVideoUniqueId(String videoUniqueId) {
        this.videoUniqueId = videoUniqueId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
