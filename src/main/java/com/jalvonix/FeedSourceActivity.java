package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.Pref;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * A topic's source link (extra "url", from the detail's "Detail Report") shown in a WebView,
 * with the custom action bar whose back button finishes the screen.
 */
public class FeedSourceActivity extends Activity {

	WebView webView;
	Tracker mTracker;
	Typeface typeFaceMedium;
	String userUsername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_source);
		typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

		mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		mTracker.setScreenName("View Feed Source Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_feed_source, null);
		RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
		rrBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(userUsername + "")
						.setAction("View Feed Source Screen").setLabel("Pressed Back Button").build());
				finish();
			}
		});
		CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
		txtTitle.setTypeface(typeFaceMedium);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		webView = (WebView) findViewById(R.id.feed_source_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links the page follows stay in this screen instead of opening a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("" + getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
