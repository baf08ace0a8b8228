/*
 * A single overlay menu view that is inflated once and attached to or detached from a root
 * ViewGroup on demand. The instance, the root and the shown flag are static, so build must run
 * before toggle has any effect, and release must run before build can create a menu for another
 * context or root. A touch lifted outside the panel closes the menu, and each of the three items
 * forwards to a tab method on the hosting MainActivity before closing the menu.
 */
package com.drarerel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarerel.R;
import com.drarerel.activity.MainActivity;

public class HomeMenu extends FrameLayout implements View.OnClickListener {
	private static HomeMenu mMenu;

	private View mPanel;
	private Context mContext;
	private static ViewGroup mRoot;
	private static boolean isShow = false;

	private HomeMenu(Context context, ViewGroup rootView) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.home_menu, this);
		mRoot = rootView;
		mContext = context;
		findViewById(R.id.home_menu_project).setOnClickListener(this);
		findViewById(R.id.home_menu_product).setOnClickListener(this);
		findViewById(R.id.home_menu_search).setOnClickListener(this);

		mPanel = findViewById(R.id.home_menu_panel);
	}

	/**
	 * Only the first call creates the menu; later calls are ignored until release clears mMenu.
	 */
	public static void build(Context context, ViewGroup rootView) {
		if (mMenu == null) {
			mMenu = new HomeMenu(context, rootView);
		}
	}

	public static void toggle() {
		// Does nothing before build or after release, because mRoot is null then.
		if (mRoot != null) {
			if (isShow) {
				mRoot.removeView(mMenu);

				isShow = false;
			} else {
				mRoot.addView(mMenu);
				mRoot.bringChildToFront(mMenu);

				isShow = true;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
			// 获取菜单面板的Rect，点击面板外时收起菜单
			Rect mRect = new Rect();
			// The lifted touch point is tested against the panel's visible rectangle; if it is
			// outside, the menu closes.
			mPanel.getGlobalVisibleRect(mRect);

			boolean isIn = mRect.contains((int) event.getX(),
					(int) event.getY());
			if (!isIn) {
				toggle();
			}
		}
		// Returning true for every event consumes all touches, so views under the overlay receive
		// none while it is shown.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The tab methods live on the parent activity; when there is none, the tap only closes the
		// menu.
		Activity parentActivity = ((Activity) mContext).getParent();
		switch (v.getId()) {
		case R.id.home_menu_project:
			if(parentActivity!=null){
				((MainActivity) parentActivity).projectTabClick();
			}
			break;
		case R.id.home_menu_product:		
			if(parentActivity!=null){
				((MainActivity) parentActivity).productTabClick();
			}
			break;
		case R.id.home_menu_search:
			if(parentActivity!=null){
				((MainActivity) parentActivity).searchTabClick();
			}
			break;
		}
		// Runs for every click, so choosing an item always hides the menu.
		toggle();
	}

	public static boolean isShow() {
		return isShow;
	}

	public static void release() {
		mMenu = null;
		mRoot = null;
		isShow = false;
	}
}
