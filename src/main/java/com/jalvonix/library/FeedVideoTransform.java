package com.jalvonix.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for a video thumbnail: the picture with a "play" mark in its centre (a
 * white triangle on a dark translucent circle, 48dp), so video topics stand out from pictures.
 */
public class FeedVideoTransform implements Transformation {

	private final float mMarkSize;

	public FeedVideoTransform(Context context) {
		mMarkSize = 48 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
		source.recycle();
		Canvas canvas = new Canvas(output);
		float cx = output.getWidth() / 2f;
		float cy = output.getHeight() / 2f;
		float r = Math.min(mMarkSize, Math.min(output.getWidth(), output.getHeight()) / 2f) / 2f;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(160, 0, 0, 0));
		canvas.drawCircle(cx, cy, r, paint);

		Path triangle = new Path();
		triangle.moveTo(cx - r * 0.35f, cy - r * 0.5f);
		triangle.lineTo(cx + r * 0.55f, cy);
		triangle.lineTo(cx - r * 0.35f, cy + r * 0.5f);
		triangle.close();
		paint.setColor(Color.WHITE);
		canvas.drawPath(triangle, paint);
		return output;
	}

	@Override
	public String key() {
		return "feedVideo(" + mMarkSize + ")";
	}
}
