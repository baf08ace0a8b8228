/*
 * Screen helper that returns the display width in pixels from the context's resources.
 */
package com.drarerel.util;

import android.content.Context;

public class CommonUtil {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
