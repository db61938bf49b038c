package com.jalvonix.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for a feed picture: rounds its corners (4dp).
 */
public class FeedImageTransform implements Transformation {

	private final float mRadius;

	public FeedImageTransform(Context context) {
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
		source.recycle();
		return output;
	}

	@Override
	public String key() {
		return "feedImage(" + mRadius + ")";
	}
}
