/*
 * Shows an about screen with a custom action bar whose back control closes the activity, and shows
 * the app version. onCreate loads three Roboto fonts from assets, replaces the action bar title
 * with an inflated layout, then fetches the analytics tracker, reads the stored username and user
 * id, and fills in the version label. Screen views, the back press and caught exceptions are all
 * reported through the same tracker, with the username as the event category.
 */
package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AboutActivity extends Activity {
    private static final String tag = AboutActivity.class.getName();
    CustomTextView txtAppVersionName;
    Tracker mTracker;
    String userId = "";
    String userUsername = "";
    Typeface typeFaceBold, typeFaceRegular, typeFaceMedium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        // Home icon and title are hidden so that only the custom view set further down is visible
        // in the bar.
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_about, null);

        RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
        TextView title = (TextView) mCustomView.findViewById(R.id.txt_title);
        title.setTypeface(typeFaceMedium);

        // The listener only runs after onCreate returns, so by then mTracker and userUsername hold
        // the values assigned in the try block below.
        rrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction(
                            "View About Screen").setLabel("Pressed Back Button").build());
                    finish();
                } catch (Exception e) {
                    // A failure while closing is reported as a non-fatal exception, and the
                    // activity stays open.
                    mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                }

            }
        });

        // The custom view is attached only after its title font and back listener are set.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);


        try {
            MyApplication application = (MyApplication) getApplication();
            mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View About Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The empty-string default leaves the event category empty when no username has been
            // stored.
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");

            txtAppVersionName = (CustomTextView) findViewById(R.id.txt_app_version_name);

            try {
                // The version name gets a "V " prefix, so a version name of 2.3 is shown as "V
                // 2.3".
                txtAppVersionName.setText("V " + Utils.getAppVersionName(AboutActivity.this));
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                // When the version lookup throws, the label falls back to "V 1.0" after the
                // exception is reported.
                txtAppVersionName.setText("V " + "1.0");
            }

        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }

        // Sent after the setup block, so this event is still sent when a step inside it was
        // caught.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("View About Screen").setLabel("View About Screen").build());
    }

}
