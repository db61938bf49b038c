package com.jalvonix;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	ViewGroup listView;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ViewGroup listView) {
		this.listView = listView;
	}

	/**
	 * Returns false, allowing a pull to refresh, when the adapter is empty or the first row sits
	 * exactly at the top. setListView must be given a ListView with an adapter first.
	 */
	@Override
	public boolean canChildScrollUp() {
		ListView v = ((ListView) listView);
		boolean enable = false;
		if (v.getAdapter().isEmpty()) {
			return false;
		} else {
			if (listView != null && listView.getChildCount() > 0) {
				// check if the first item of the list is visible
				boolean firstItemVisible = ((ListView) listView).getFirstVisiblePosition() == 0;
				// check if the top of the first item is visible
				boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
				// enabling or disabling the refresh layout
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			// This is inverted: it is true (block the refresh) unless the list is at its very top.
			// With rows in the adapter but none laid out, it stays true.
			return enable ? false : true;

		}
	}
}
