/*
 * Loading dialog whose content is a ProgressBar built in code, in the SpinnerProgressDialog style.
 * Outside touches do not dismiss it, but cancelable stays at its default, so back still cancels.
 */
package com.drarerel.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.drarerel.R;

/**
 * 加载中对话框: a spinner on the SpinnerProgressDialog style.
 */
public class EsCustomProgressDialog extends Dialog {

	public EsCustomProgressDialog(Context context) {
		super(context, R.style.SpinnerProgressDialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
