/*
 * Offers two ways to get a photo and implements the gallery one. showChoicephoto lets the caller
 * choose the camera (request 1) or this screen (request 1000, with maxCount). This screen shows
 * the image files of the public DCIM/Camera folder in a grid through SysPicAdapter, which is given
 * the right text button and the limit. That button returns the adapter's comma-joined paths with
 * result 1001.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.drarerel.R;
import com.drarerel.util.SysPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册选图: 相机目录的图片, 确定后返回 "picpath"(逗号分隔的完整路径), resultCode 1001
 */
public class EsSysChoicePicActivity extends BaseActivity {
	private SysPicAdapter adapter;

	/**
	 * 拍照(requestCode 1, 返回 "data" 缩略图) 或 相册(requestCode 1000)
	 */
	public static void showChoicephoto(final Activity act, String[] items, final int maxCount) {
		new AlertDialog.Builder(act).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 always opens the camera and any other item opens the gallery, so items
				// must list the camera first.
				if (which == 0) {
					act.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				} else {
					Intent intent = new Intent(act, EsSysChoicePicActivity.class);
					intent.putExtra("maxCount", maxCount);
					act.startActivityForResult(intent, 1000);
				}
			}
		}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("选择图片");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String picpath = adapter.getPicpath();
				// Drops one trailing comma; for example, "/x/a.jpg,/x/b.jpg," becomes
				// "/x/a.jpg,/x/b.jpg".
				if (picpath.endsWith(",")) {
					picpath = picpath.substring(0, picpath.length() - 1);
				}
				Intent intent = new Intent();
				intent.putExtra("picpath", picpath);
				setResult(1001, intent);
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_sys_choice_pic, mContentView);

		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		List<String> names = new ArrayList<String>();
		String[] files = dir.list();
		// dir.list() returns null when the folder is missing or unreadable, and the grid is then
		// empty.
		if (files != null) {
			for (String name : files) {
				String n = name.toLowerCase();
				// Extensions are compared in lower case, so names such as .JPG and .Png also
				// match.
				if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) {
					names.add(name);
				}
			}
		}
		// 新拍的在前
		Collections.sort(names, Collections.reverseOrder());
		adapter = new SysPicAdapter(this, names, R.layout.es_sys_pic_item, dir.getAbsolutePath(), mRightTextButton,
				getIntent().getIntExtra("maxCount", 0));
		adapter.resetCount();
		((GridView) mContentView.findViewById(R.id.es_choicepic_gridview)).setAdapter(adapter);
	}
}
