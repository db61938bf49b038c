package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.Pref;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Plays a topic's video: the YouTube page of the id in extra "VIDEO_ID" (Utils.extractYoutubeId
 * of the media name) in a WebView.
 */
public class FeedVideoActivity extends Activity {

	/**
	 * The video's page; the id is appended.
	 */
	static final String YOUTUBE_WATCH_URL = "https://www.youtube.com/watch?v=";

	WebView webView;
	Tracker mTracker;
	Typeface typeFaceMedium;
	String userUsername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_video);
		typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

		mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		mTracker.setScreenName("View Feed Video Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_feed_video, null);
		RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
		rrBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(userUsername + "")
						.setAction("View Feed Video Screen").setLabel("Pressed Back Button").build());
				finish();
			}
		});
		CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
		txtTitle.setTypeface(typeFaceMedium);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		webView = (WebView) findViewById(R.id.feed_video_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(YOUTUBE_WATCH_URL + getIntent().getStringExtra("VIDEO_ID"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the sound when the screen is left
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}
}
