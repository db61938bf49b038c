package com.jalvonix.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Like Helper, for the discover screen's lists: sizes a ListView inside a ScrollView to the full
 * height of its rows, plus extraHeight pixels below the last row.
 */
public class HelperNew {

	public static void getListViewSize(ListView myListView, int extraHeight) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Before the first layout the list has no width yet; the rows then take their own.
		int widthSpec = myListView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			View listItem = myListAdapter.getView(size, null, myListView);
			listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1)) + extraHeight;
		myListView.setLayoutParams(params);
	}
}
