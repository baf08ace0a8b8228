/*
 * Turns a notification-click broadcast into a launch of the push message detail screen, and
 * forwards the push's extra JSON string as "result".
 */
package com.drarerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.drarerel.activity.EsMsgDetailForPushActivity;

/**
 * 点击推送通知: 打开推送消息详细, "result" 为推送的附加字段(JSON)
 */
public class EsPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, EsMsgDetailForPushActivity.class);
		i.putExtra("result", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		// The receiver's context is not an Activity, so starting an activity from it needs the
		// new-task flag.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
