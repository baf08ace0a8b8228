package com.drarerel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SysPicCommonUtil {

	/**
	 * Decodes a local picture subsampled to about width x height (缩略图). Null when it cannot be read.
	 */
	public static Bitmap getBitmap(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
