package com.drarerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarerel.R;
import com.drarerel.view.KJListView;

/**
 * Base for plain screens (also ActivityGroup children). Sets the shared title bar of
 * activity_base; subclasses inflate their own layout into mContentView after super.onCreate.
 */
public abstract class BaseActivity extends Activity {

	protected ViewGroup mLastClick;
	protected ImageButton mLeftButton;
	protected ImageButton mRightButton;
	protected Button mRightTextButton;
	protected TextView mTitle;
	protected FrameLayout mContentView;
	protected KJListView mListView;
	protected LayoutInflater mInflater;
	protected LinearLayout mLeftButtonNew;
	protected ImageView mLeftButtonImageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 必须在setContentView之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);

		mContentView = (FrameLayout) findViewById(R.id.base_content);
		mLeftButton = (ImageButton) findViewById(R.id.base_left_btn);
		mLeftButtonNew = (LinearLayout) findViewById(R.id.mLeftButtonNew);
		mLeftButtonImageview = (ImageView) findViewById(R.id.mLeftButtonImageview);
		mRightButton = (ImageButton) findViewById(R.id.base_right_btn);
		mRightTextButton = (Button) findViewById(R.id.base_text_btn);
		mTitle = (TextView) findViewById(R.id.base_center_txt);
		mInflater = LayoutInflater.from(this);
		// Always created, even for screens without a list: some call stopRefreshData on it.
		mListView = new KJListView(this);
	}

	/**
	 * Selects v and its children and clears the previous mLastClick. It does not assign
	 * mLastClick: the caller compares it afterwards and updates it itself.
	 */
	protected void setSelectState(ViewGroup v) {
		v.setSelected(true);
		if (mLastClick != null && !mLastClick.equals(v))
			mLastClick.setSelected(false);
		for (int i = 0; i < v.getChildCount(); i++) {
			v.getChildAt(i).setSelected(true);
			if (mLastClick != null && !mLastClick.equals(v))
				mLastClick.getChildAt(i).setSelected(false);
		}
	}

	/** android:onClick of the title bar's back buttons in activity_base */
	public void back(View view) {
		this.finish();
	}
}
