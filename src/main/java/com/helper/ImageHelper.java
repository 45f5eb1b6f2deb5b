package com.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {

	/**
	 * Decodes the file at the largest power-of-two sample size that keeps both sides at least
	 * reqWidth x reqHeight; returns null when the file is not an image.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		// Example: 1600x1200 at 100x100 goes 2, 4, 8 and stops because 1200/16 is 75, so it
		// decodes 200x150. An unreadable file leaves the size at 1.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// Must be reset, or the second pass also returns no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
