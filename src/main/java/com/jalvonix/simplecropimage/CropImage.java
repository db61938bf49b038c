package com.jalvonix.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.jalvonix.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen of the sign-up. It shows the picture at extra "image-path" with its centre
 * square marked (a circle if extra "circleCrop" is given); Save writes that square over the
 * same file as a JPEG and returns RESULT_OK with "image-path", Cancel returns RESULT_CANCELED.
 * The square is the 1:1 crop the caller asks for with "aspectX"/"aspectY".
 */
public class CropImage extends Activity {
	private static final String TAG = "CropImage";
	public static final String IMAGE_PATH = "image-path";
	/** The longest side a picture is decoded at. */
	private static final int MAX_SIDE = 1024;

	private String mImagePath;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage);

		mImagePath = getIntent().getStringExtra(IMAGE_PATH);
		mBitmap = mImagePath == null ? null : decode(mImagePath);
		if (mBitmap == null) {
			Log.e(TAG, "cannot read " + mImagePath);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		CropImageView image = (CropImageView) findViewById(R.id.crop_image);
		image.setImageBitmap(mBitmap);
		image.setCircle(getIntent().getStringExtra("circleCrop") != null);

		findViewById(R.id.crop_discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Decodes the picture, halved as often as needed to keep it within MAX_SIDE. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void save() {
		int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
				(mBitmap.getHeight() - side) / 2, side, side);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mImagePath);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + mImagePath + ": " + e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close: " + e);
				}
			}
		}
		Intent result = new Intent();
		result.putExtra(IMAGE_PATH, mImagePath);
		setResult(RESULT_OK, result);
		finish();
	}
}
