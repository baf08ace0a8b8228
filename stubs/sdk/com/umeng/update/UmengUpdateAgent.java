// Stand-in for the Umeng update service: no newer version is ever offered, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
	}
}
