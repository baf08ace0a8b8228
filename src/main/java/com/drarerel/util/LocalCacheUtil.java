package com.drarerel.util;

import android.content.Context;

public class LocalCacheUtil {

	/**
	 * 图片缓存目录, relative: it is passed to StorageUtils.getOwnCacheDirectory.
	 */
	public static String getCacheImgPath(Context context) {
		return "drarerel/imgcache";
	}
}
