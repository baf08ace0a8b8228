/*
 * Common base for the app's support-library fragments. It logs lifecycle callbacks under the
 * BaseFragment tag while LOG is true, gives subclasses a new KJListView in onCreate, and offers a
 * helper that hides the soft keyboard. initData is an empty hook that subclasses may override.
 */
package com.drarerel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drarerel.view.KJListView;

public class BaseFragment extends Fragment {

	private static final boolean LOG = true;
	private static final String TAG = "BaseFragment";
	protected KJListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from getActivity, so it is set only after the fragment is attached, and subclasses
		// that read mListView before onCreate see null.
		mListView = new KJListView(getActivity());
		if (LOG)
			Log.e(TAG, "onCreate|this=" + this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (LOG)
			Log.d(TAG, "onActivityCreated Debug|");
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (LOG)
			Log.e(TAG, "finalize|this=" + this);
	}

	@Override
	public void onDestroyView() {
		if (LOG)
			Log.d(TAG, "onDestroyView Enter|");
		super.onDestroyView();
		if (LOG)
			Log.d(TAG, "onDestroyView Leave|");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (LOG)
			Log.e(TAG, "onDestroy|this=" + this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (LOG)
			Log.e(TAG, "onPause ");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LOG)
			Log.e(TAG, "onResume ");
	}
	@Override
	public void onStart(){
		super.onStart();
		
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	public void hideSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token comes from the given view, so the view must be attached to a window for the
		// keyboard to close.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 初始化固定资源
	 */
	public void initData() {
		
	}
}
