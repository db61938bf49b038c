package com.jalvonix.library;

import java.io.File;
import java.io.IOException;

/**
 * Makes the app's folders in external storage (Const.APP_HOME and Const.DIR_IMAGES).
 */
public class Storage {

	public static void verifyAppHomePath() throws IOException {
		verifyDir(Const.APP_HOME);
	}

	public static void verifyImagePath() throws IOException {
		verifyDir(Const.DIR_IMAGES);
	}

	private static void verifyDir(String path) throws IOException {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create folder " + path);
		}
	}
}
