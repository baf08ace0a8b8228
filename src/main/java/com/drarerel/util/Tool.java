/*
 * Static UI helpers: a first-launch-after-update check backed by SharedPreferencesUtil, one shared
 * loading dialog, and button enable/disable styling. The loading dialog is held in a single static
 * field, so at most one instance is built, and it is reused until closeLoadingDialog or, for the
 * cancelable variant, a dismiss clears the field.
 */
package com.drarerel.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.drarerel.R;

public class Tool {

	private static Dialog mProgressDialog;

	/**
	 * Returns true when no version code was stored yet or the stored one is lower than the
	 * installed one, saving the installed code at that time. With "5" stored and version 6
	 * installed, it saves "6" and returns true; the next call returns false.
	 */
	public static boolean isVersionUpdate(Context context) {
		boolean isUpdate = false;
		PackageManager manager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = manager.getPackageInfo(context.getPackageName(), 0);

			String last_code = SharedPreferencesUtil.getFromFile(context,
					"version_code");
			if (last_code.equals("") || Integer.valueOf(last_code) < packInfo.versionCode) {
				SharedPreferencesUtil.saveToFile(context, "version_code",
						packInfo.versionCode + "");
				isUpdate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return isUpdate;
	}

	public static void showLoadingDialog(Context context) {
		// The context is used only when the dialog is first built; later calls show the existing
		// dialog whatever context they pass.
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(context, R.style.SpinnerProgressDialog);

			ProgressBar progressBar = new ProgressBar(context);

			mProgressDialog.addContentView(progressBar,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// This variant sets no dismiss listener, so the field is cleared only by
			// closeLoadingDialog.
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	@SuppressLint("NewApi")
	public static void showLoadingDialog(Context context, boolean isCancel) {
		// isCancel takes effect only when this call builds the dialog; if a dialog already exists,
		// its cancelable setting stays as it was.
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(context, R.style.SpinnerProgressDialog);

			ProgressBar progressBar = new ProgressBar(context);

			mProgressDialog.addContentView(progressBar,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			mProgressDialog.setCancelable(isCancel);
			mProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// Clearing the field on any dismiss, including a user cancel, makes
							// the next show build a new dialog.
							mProgressDialog = null;
						}
					});
		}
		mProgressDialog.show();
	}

	public static void closeLoadingDialog() {
		// Any exception from dismiss is ignored. The field is cleared either way, so the next
		// showLoadingDialog builds a fresh dialog.
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			mProgressDialog = null;
		}
	}

	/**
	 * 将按钮禁用，并设为灰色背景
	 * 
	 * @param v
	 *            view
	 */
	public static void disableBtn(View v) {
		// 预设为灰色风格
		v.setBackgroundResource(R.drawable.es_order_greybtn);
		// The background is set first, so the view already looks disabled when it stops taking
		// input.
		v.setEnabled(false);
	}

	/**
	 * 将按钮设为可用，根据设置常用的图片风格bacStyle
	 * 
	 * @param v
	 *            view
	 * @param bacStyle
	 *            正常的风格背景风格id
	 */
	public static void enableBtn(View v, int bacStyle) {
		v.setBackgroundResource(bacStyle);

		v.setEnabled(true);
	}
}
