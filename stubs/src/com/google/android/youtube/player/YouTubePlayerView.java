// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerView:
// an empty FrameLayout; initialize reports success on the main thread with a player that only
// keeps the video id it was told to load or cue. Nothing plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** The stand-in player: it keeps the last video id and whether it was loaded or only cued. */
    public static final class Player implements YouTubePlayer {
        private String videoId;
        private boolean loaded;

        Player() {
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            this.loaded = true;
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            this.loaded = false;
        }

        public String getVideoId() {
            return videoId;
        }

        public boolean isLoaded() {
            return loaded;
        }
    }
}
