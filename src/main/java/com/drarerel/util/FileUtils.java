/*
 * Saves bitmaps as quality-100 JPEG files in a drarerel folder on external storage, and crops
 * bitmaps to a centred square.
 */
package com.drarerel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 图片保存目录 on the external storage.
	 */
	public static String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "drarerel";
	}

	/**
	 * Saves bmp as JPEG under getStorageDirectory(), creating the directory.
	 */
	public static void savaBitmap(String fileName, Bitmap bmp) throws IOException {
		File dir = new File(getStorageDirectory());
		// mkdirs returns false when the folder already exists, which is harmless. If the folder
		// cannot be created, the stream opened next throws an IOException.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		// The finally block closes the file even when compression throws. An existing file of the
		// same name is overwritten.
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Writes to the same place and in the same way as savaBitmap.
	 */
	public static void savaBitmapByB(String fileName, Bitmap bmp, Context context) throws IOException {
		savaBitmap(fileName, bmp);
	}

	/**
	 * 居中裁成正方形
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// For a 400x300 bitmap the side is 300 and the crop starts at x 50, y 0.
		int side = w > h ? h : w;
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}
}
