package com.jalvonix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvonix.library.TimeAgo;

/**
 * A TextView showing how long ago a moment was ("just now", "5 minutes ago", ...), by TimeAgo.
 */
public class RelativeTimeTextView extends TextView {

	public RelativeTimeTextView(Context context) {
		super(context);
	}

	public RelativeTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** The moment to show, in milliseconds since 1970. */
	public void setReferenceTime(long referenceTime) {
		setText(TimeAgo.getInstance(getContext()).timeAgo(referenceTime));
	}
}
