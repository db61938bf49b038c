/*
 * Swipe-refresh container that starts a refresh only when the view passed to setScrollView cannot
 * scroll further toward its top.
 */
package com.jalvonix;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MySwipeRefreshRelativeLayout extends SwipeRefreshLayout {

	ViewGroup scrollView;

	public MySwipeRefreshRelativeLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(ViewGroup rrm) {
		this.scrollView = rrm;
	}

	@Override
	public boolean canChildScrollUp() {
		// -1 asks about upward scrolling; with no view set this returns false, so the pull is
		// always allowed.
		return scrollView != null ? scrollView.canScrollVertically(-1) : false;
	}
}
