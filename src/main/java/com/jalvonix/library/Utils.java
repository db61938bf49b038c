package com.jalvonix.library;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Small helpers shared by the screens: toasts, the keyboard, app version, network state, YouTube
 * ids and the local image files.
 */
public class Utils {

	private Context mContext;

	public Utils(Context context) {
		mContext = context;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows the soft keyboard for the view that has the focus. */
	public static void showKeyPad(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/** versionCode of the installed app. */
	public static int getAppVersion(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/** versionName of the installed app, e.g. "1.0". */
	public static String getAppVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/** Maker and model, e.g. "Google Pixel 7". */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			return model;
		}
		return manufacturer + " " + model;
	}

	/** True when a network connection is up. */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * The video id of a YouTube link: the "v" parameter of a watch link, or the last path part of a
	 * youtu.be or /embed/ link. "" when the link names none.
	 */
	public static String extractYoutubeId(String url) throws MalformedURLException {
		URL link = new URL(url);
		String query = link.getQuery();
		if (query != null) {
			for (String param : query.split("&")) {
				String[] pair = param.split("=", 2);
				if (pair[0].equals("v") && pair.length == 2) {
					return pair[1];
				}
			}
		}
		String path = link.getPath();
		if (link.getHost().endsWith("youtu.be") || path.startsWith("/embed/") || path.startsWith("/v/")) {
			return path.substring(path.lastIndexOf('/') + 1);
		}
		return "";
	}

	/** Saves the bitmap as JPEG under Const.DIR_IMAGES with the given file name. */
	public static void storeImage(Bitmap bitmap, String fileName) {
		File dir = new File(Const.DIR_IMAGES);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the picture at uri (a gallery or media-store content Uri) to the temp photo file
	 * Const.DIR_IMAGES/temp.jpg, which the crop screen edits and the upload sends, and returns that
	 * file's path. Returns fallbackPath when the picture can't be read.
	 */
	public String getTempFilePath(Uri uri, String fallbackPath) {
		File dir = new File(Const.DIR_IMAGES);
		dir.mkdirs();
		File temp = new File(dir, "temp" + Const.ImageExtension);
		try {
			InputStream in = mContext.getContentResolver().openInputStream(uri);
			if (in == null) {
				return fallbackPath;
			}
			try {
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return temp.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return fallbackPath;
		}
	}

	/**
	 * A see-through, non-cancelable busy dialog: just the given image, spinning.
	 */
	public static class TransparentProgressDialog extends Dialog {

		private ImageView iv;

		public TransparentProgressDialog(Context context, int resourceIdOfImage) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getWindow().setGravity(Gravity.CENTER);
			setCancelable(false);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			iv = new ImageView(context);
			iv.setImageResource(resourceIdOfImage);
			layout.addView(iv, params);
			addContentView(layout, params);
		}

		@Override
		public void show() {
			super.show();
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1000);
			iv.startAnimation(anim);
		}
	}
}
