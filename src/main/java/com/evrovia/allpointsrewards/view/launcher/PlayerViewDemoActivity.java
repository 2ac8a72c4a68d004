/*
 * Plays a video in full-window mode, using the URL from the launching intent's VideoUrl extra.
 * Recovery after an initialization failure is left to the base activity, which gets its player
 * provider from getYouTubePlayerProvider.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;
import android.view.Window;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.evrovia.forward.R;

public class PlayerViewDemoActivity extends YouTubeFailureRecoveryActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which the window requires for feature flags.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playerview_demo);

		YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(com.evrovia.allpointsrewards.R.id.youtube_view);
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own state, so the video is loaded only on a fresh start.
		if (!wasRestored) {
			String videoUrl = getIntent().getStringExtra("VideoUrl");
			player.loadVideo(videoUrl);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(com.evrovia.allpointsrewards.R.id.youtube_view);
	}
}
