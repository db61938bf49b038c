/*
 * Shows the app's bundled terms-and-conditions HTML page in a WebView under a custom action bar
 * whose back control closes the screen. onCreate builds the action bar and wires the back click
 * first, then fetches the analytics tracker, sends a screen view and a view event tagged with the
 * stored username, and finally loads the page. The back listener reads mTracker and userUsername
 * only when clicked, after onCreate has set both.
 */
package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.Pref;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TermsAndConditionsActivity extends Activity{

	WebView webView;
	Tracker mTracker;
	Typeface typeFaceMedium;
	Typeface typeFaceBold;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(TermsAndConditionsActivity.this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_category_feed_list, null);
		/***
		 *  * Starts Of Back Button in action bar.
		 */

		RelativeLayout rrBack=(RelativeLayout)mCustomView.findViewById(R.id.rr_back);
		TextView title = (TextView) mCustomView.findViewById(R.id.txt_title);
		title.setTypeface(typeFaceBold);
		rrBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// If this send throws, the catch reports the exception and finish is skipped,
					// so the screen stays open.
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory(userUsername+"")
					.setAction("View Terms And Conditions").setLabel("Pressed Back Button").build());

					finish();
				} catch(Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false).build());
				}
			}
		});
		/***
		 * * Ends the Back button here.
		 */

		CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
		txtTitle.setText("");
		// txtTitle is the same txt_title view as title, so this medium typeface replaces the bold
		// one set on title.
		txtTitle.setTypeface(typeFaceMedium);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		// Get tracker.
		mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		mTracker.setScreenName("View Terms And Conditions");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Empty string when no username is stored. The back listener reads this field at click
		// time, so it sees this value even though it was attached earlier.
		userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory(userUsername+"")
		.setAction("View Terms And Conditions").setLabel("View Terms And Conditions").build());
		
		webView = (WebView) findViewById(R.id.webView1);
		// JavaScript is enabled before loadUrl so scripts in the asset page run.
		webView.getSettings().setJavaScriptEnabled(true); // enable javascript
		webView.loadUrl("file:///android_asset/terms_and_conditions.html");
	}
	/**
	 * The "" default keeps the analytics category non-null until onCreate assigns it.
	 */
	String userUsername = "";

}
