/*
 * Turns a past moment into a short relative-time phrase built from string resources, or into a
 * formatted date once the moment is five or more years back. One shared instance, created on first
 * request, keeps the application context's Resources, so every call reads strings in the app's
 * current configuration. The Date overload unwraps to milliseconds and hands off to the long
 * overload, which measures elapsed time against the device clock and picks the first bucket whose
 * limit is not reached.
 */
package com.jalvonix.library;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.jalvonix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Libary used to give the time from now
 * 
 */

public class TimeAgo
{
	/**
	 * Stays null until the first getInstance call, then is reused by every later call.
	 */
	private static TimeAgo mINSTANCE = null;
	private Resources mResources;

	public static TimeAgo getInstance(Context context) {
		if (mINSTANCE == null) {
			// Keeps the application context's resources rather than those of whatever context the
			// first caller passed in.
			mINSTANCE = new TimeAgo(context.getApplicationContext());
		}
		return mINSTANCE;
	}

	private TimeAgo(Context context) {
		mResources = context.getResources();
	}

	public String timeAgo(Date date) {
		return timeAgo(date.getTime());
	}

	public String timeAgo (long timestamp)
	{
		String timeAgo;
		long now = new Date().getTime();
		long diff = now - timestamp;
		// A timestamp ahead of the device clock is logged and clamped to zero, so it reads as the
		// just-now string.
		if(diff < 0){
			Log.e(TimeAgo.class.getSimpleName(), "Time Diff= "+diff);
			diff=0;
		}

		// diff is a long, so dividing by 1000 truncates before widening to double: 4999 ms gives 4
		// seconds, not 4.999.
		double seconds = Math.abs (diff) / 1000;
		double minutes = seconds / 60;
		double hours = minutes / 60;
		double days = hours / 24;
		double years = days / 365;

		// Buckets are tested in order and the first match wins: 6,000,000 ms gives 6000 seconds
		// and 100 minutes, fails the under-90-minute test, then 1.67 hours rounds to 2 hours; 200
		// days rounds 6.67 months to 7.
		if(seconds < 5)	timeAgo = mResources.getString(R.string.just_now);
		else if(seconds < 45) timeAgo = mResources.getString(R.string.time_ago_seconds, Math.round(seconds));
		else if(seconds < 90) timeAgo = mResources.getString(R.string.time_ago_minute, 1);
		else if(minutes < 45) timeAgo = mResources.getString(R.string.time_ago_minutes, Math.round(minutes));
		else if(minutes < 90) timeAgo = mResources.getString(R.string.time_ago_hour, 1);
		else if(hours < 24) timeAgo = mResources.getString(R.string.time_ago_hours, Math.round(hours));
		else if(hours < 42) timeAgo = mResources.getString(R.string.time_ago_day, 1);
		else if(days < 28) timeAgo = mResources.getString(R.string.time_ago_days, Math.round(days));
		else if(days < 45) timeAgo = mResources.getString(R.string.time_ago_month);
		else if(days < 365) timeAgo = mResources.getString(R.string.time_ago_months, Math.round(days / 30));
		else if(years < 1.5) timeAgo = mResources.getString(R.string.time_ago_year);
		else if(years < 5) timeAgo = mResources.getString(R.string.time_ago_years, Math.round(years));
		else 
		{
			// Reached when years, counted as days / 365, is 5 or more.
			Date date = new Date(timestamp);
			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			timeAgo = formatter.format(date);
		}
		// Trims whatever the chosen resource string or the date format produced.
		return timeAgo.trim();
	}
}
