/*
 * Decodes an image file at a reduced size chosen from the screen: a bounds-only pass reads the
 * size, then a power-of-two sample factor is chosen and the real decode runs.
 */
package com.ralreren.hunter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class LoadImageFile {
	/** The image file sampled down to fit the screen, or null when it cannot be read. */
	public static Bitmap loadimage_EX(String path, DisplayMetrics metrics) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or unreadable file leaves the bounds at zero or below, so nothing is decoded.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while half the next size would still reach the screen in either
		// dimension. For example, 4000x3000 on a 1080x1920 screen: 2000 is at least 1080, so
		// sample becomes 2; then 1000 and 750 are both too small, so the decode is 2000x1500.
		while (options.outWidth / (sample * 2) >= metrics.widthPixels
				|| options.outHeight / (sample * 2) >= metrics.heightPixels) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
