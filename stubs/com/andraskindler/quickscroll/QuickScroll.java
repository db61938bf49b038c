/*
 * Stand-in for the QuickScroll library's QuickScroll (com.andraskindler.quickscroll); written from
 * the app's calls, not the vendor's code. A small working replacement: an index handle beside a
 * ListView. Dragging along the strip at the view's right edge scrolls the list to the
 * Scrollable's getScrollPosition for that height and shows getIndicatorForPosition in a box in
 * the view's centre. Place the view over the list (same bounds, after it in the layout);
 * touches outside the strip go through to the list. No settings.
 */
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * Index handle that scrolls a ListView.
 */
public class QuickScroll extends View {

	private ListView mList;
	private Scrollable mScrollable;
	private int mFixedSize = 1;
	private boolean mDragging;
	private String mIndicator = "";

	private final float mDensity;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public QuickScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mTrackPaint.setColor(0x33000000);
		mHandlePaint.setColor(0xFF33B5E5);
		mBoxPaint.setColor(0xCC33B5E5);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(32 * mDensity);
	}

	/**
	 * Joins the handle to the list. type and style choose the look in the library; the stand-in
	 * has one look (an indicator with a handle).
	 */
	public void init(int type, ListView list, Scrollable scrollable, int style) {
		mList = list;
		mScrollable = scrollable;
		list.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						invalidate();
					}
				});
		invalidate();
	}

	/** The indicator box is as wide as this many letters. */
	public void setFixedSize(int letters) {
		mFixedSize = letters;
	}

	/** The indicator's text size, in the TypedValue unit given (e.g. COMPLEX_UNIT_DIP). */
	public void setTextSize(int unit, float size) {
		mTextPaint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
	}

	private float stripWidth() {
		return Math.min(getWidth(), 24 * mDensity);
	}

	private int rowCount() {
		return mList == null || mList.getAdapter() == null ? 0 : mList.getAdapter().getCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = rowCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (count == 0 || event.getX() < getWidth() - stripWidth()) {
				return false;
			}
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through: the touch itself moves the list
		case MotionEvent.ACTION_MOVE:
			if (mDragging && count > 0) {
				int row = (int) (event.getY() / getHeight() * count);
				row = Math.max(0, Math.min(count - 1, row));
				mIndicator = mScrollable.getIndicatorForPosition(row, 0);
				mList.setSelection(mScrollable.getScrollPosition(row, 0));
				invalidate();
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasDragging = mDragging;
			mDragging = false;
			invalidate();
			return wasDragging;
		default:
			return mDragging;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = rowCount();
		if (count == 0) {
			return;
		}
		float strip = stripWidth();
		float left = getWidth() - strip;
		mRect.set(left + strip / 3, 0, getWidth() - strip / 3, getHeight());
		canvas.drawRoundRect(mRect, strip / 6, strip / 6, mTrackPaint);

		// the handle: the visible rows' share of the list
		float top = getHeight() * mList.getFirstVisiblePosition() / (float) count;
		float height = Math.max(strip, getHeight() * mList.getChildCount() / (float) count);
		top = Math.min(top, getHeight() - height);
		mRect.set(left + strip / 4, top, getWidth() - strip / 4, top + height);
		canvas.drawRoundRect(mRect, strip / 4, strip / 4, mHandlePaint);

		if (mDragging && mIndicator != null) {
			float textSize = mTextPaint.getTextSize();
			float half = Math.max(textSize, mTextPaint.measureText("W") * mFixedSize) / 2 + textSize / 3;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			mRect.set(cx - half, cy - textSize / 2 - textSize / 3, cx + half, cy + textSize / 2 + textSize / 3);
			canvas.drawRoundRect(mRect, textSize / 4, textSize / 4, mBoxPaint);
			float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			canvas.drawText(mIndicator, cx, baseline, mTextPaint);
		}
	}
}
