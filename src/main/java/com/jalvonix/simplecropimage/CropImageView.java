package com.jalvonix.simplecropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture to crop with its centre square marked: the rest is dimmed and the square
 * (or the circle inside it) is outlined.
 */
public class CropImageView extends ImageView {
	private final Paint mDimPaint = new Paint();
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mCircle;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDimPaint.setColor(0x99000000);
		mOutlinePaint.setColor(Color.WHITE);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3f);
	}

	/** Marks the circle inside the square instead of the square. */
	public void setCircle(boolean circle) {
		mCircle = circle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// Where the picture is drawn in this view.
		RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageMatrix().mapRect(shown);
		shown.offset(getPaddingLeft(), getPaddingTop());
		float side = Math.min(shown.width(), shown.height());
		RectF square = new RectF(shown.centerX() - side / 2, shown.centerY() - side / 2,
				shown.centerX() + side / 2, shown.centerY() + side / 2);
		Path outside = new Path();
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(shown, Path.Direction.CW);
		if (mCircle) {
			outside.addOval(square, Path.Direction.CW);
			canvas.drawPath(outside, mDimPaint);
			canvas.drawOval(square, mOutlinePaint);
		} else {
			outside.addRect(square, Path.Direction.CW);
			canvas.drawPath(outside, mDimPaint);
			canvas.drawRect(square, mOutlinePaint);
		}
	}
}
