/*
 * Stand-in for the QuickScroll library's Scrollable (com.andraskindler.quickscroll); written from
 * the app's calls (InviteNonJalvonixFrndActivity.FriendsAdapter implements it), not the vendor's
 * code.
 */
package com.andraskindler.quickscroll;

/**
 * Implemented by a list's adapter: the index text and the scroll target of a row.
 * QuickScroll passes the row's position as childposition and 0 as groupposition.
 */
public interface Scrollable {

	/** The text shown while the handle is at this row, e.g. its first letter. */
	String getIndicatorForPosition(int childposition, int groupposition);

	/** The list position to scroll to for this row. */
	int getScrollPosition(int childposition, int groupposition);
}
