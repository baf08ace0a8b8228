// Stand-in for the JPush push service: a registration id made once per install, tags answered as set
// (code 0), and the action and extra of an opened notification that the app's receiver listens for.
package cn.jpush.android.api;

import java.util.Set;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	// 推送的附加字段 (JSON)
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("registrationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", id).commit();
		}
		return id;
	}

	public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, null, tags);
			}
		});
	}
}
