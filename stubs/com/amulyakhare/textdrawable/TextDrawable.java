/*
 * Stand-in for the TextDrawable library's TextDrawable (com.amulyakhare.textdrawable); written
 * from the app's calls, not the vendor's code. A small working replacement: a letter avatar, a
 * filled circle in the given colour with the text centred on it. Only the builder chain the app
 * uses: builder().beginConfig().textColor().bold().toUpperCase().width().height().endConfig()
 * .round(), then build(text, color). No settings.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round drawable with a short text (usually one letter) in its centre.
 */
public class TextDrawable extends ShapeDrawable {

	/** Makes TextDrawables from one configuration. */
	public interface IBuilder {
		TextDrawable build(String text, int color);
	}

	/** The configuration; each call returns the same builder. */
	public static class Builder implements IBuilder {
		private int mTextColor = 0xFFFFFFFF;
		private boolean mBold;
		private boolean mToUpperCase;
		private int mWidth = -1;
		private int mHeight = -1;

		private Builder() {
		}

		public Builder beginConfig() {
			return this;
		}

		public Builder textColor(int color) {
			mTextColor = color;
			return this;
		}

		public Builder bold() {
			mBold = true;
			return this;
		}

		public Builder toUpperCase() {
			mToUpperCase = true;
			return this;
		}

		/** Width in px (-1: the bounds it is given). */
		public Builder width(int width) {
			mWidth = width;
			return this;
		}

		/** Height in px (-1: the bounds it is given). */
		public Builder height(int height) {
			mHeight = height;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		/** Round shape (the only one the app uses). */
		public IBuilder round() {
			return this;
		}

		@Override
		public TextDrawable build(String text, int color) {
			return new TextDrawable(mToUpperCase ? text.toUpperCase() : text, color, mTextColor,
					mBold, mWidth, mHeight);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	private final String mText;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mWidth;
	private final int mHeight;

	private TextDrawable(String text, int color, int textColor, boolean bold, int width, int height) {
		super(new OvalShape());
		mText = text;
		mWidth = width;
		mHeight = height;
		getPaint().setColor(color);
		getPaint().setAntiAlias(true);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect r = getBounds();
		mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
		float baseline = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		canvas.drawText(mText, r.exactCenterX(), baseline, mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		mTextPaint.setAlpha(alpha);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}
}
