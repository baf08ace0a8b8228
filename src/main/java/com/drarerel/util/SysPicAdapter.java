/*
 * Drives a photo-picking grid for one directory: each cell shows a placeholder, loads the file at
 * dirPath/item, and toggles selection when tapped. Selection state lives in three places that each
 * tap updates together: the static mSelectedImage list of full paths, the per-instance choicesize
 * counter, and picpath, a comma-terminated string of the image views' tags. choicesize is capped
 * at maxsize, and the confirm button's label is rewritten as "确定(n/max)" after each tap.
 */
package com.drarerel.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarerel.R;

import java.util.LinkedList;
import java.util.List;

public class SysPicAdapter extends SysPicCommonAdapter<String> {
	
	/**
	 * Static, so every adapter instance shares it and it keeps its contents after an adapter is
	 * dropped; entries are full paths built as mDirPath + "/" + item.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private String mDirPath;
	private Context context;
	private Button mRightButtonBtn;
	private int maxsize = 0;
	private int choicesize = 0;
	/**
	 * Each selected image's view tag followed by a comma, so two selections give "a,b,".
	 */
	private String picpath = "";

	public String getPicpath() {
		return picpath;
	}

	/**
	 * @param context
	 * @param mDatas
	 * @param itemLayoutId
	 * @param dirPath
	 * @param button 
	 * @param maxsize 最多可以选中的图片数
	 */
	public SysPicAdapter(Context context, List<String> mDatas, int itemLayoutId,String dirPath, Button button, int maxsize) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.mDirPath = dirPath;
	    this.mRightButtonBtn = button;
		this.maxsize = maxsize;
	}
	
	public void resetCount(){
		this.choicesize = 0;
		this.picpath="";
		mSelectedImage.clear();
		// Unlike resetCount1, this also rewrites the button label to the zero count.
		mRightButtonBtn.setText("确定("+this.choicesize+"/"+this.maxsize+")");
	}
	
	public void resetCount1(){
		this.choicesize = 0;
		this.picpath="";
		mSelectedImage.clear();
	}
	@Override
	public void convert(final SysViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.sys_pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.sys_picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Clears the dimming a recycled cell may carry; it is put back below only if this path is
		// in the selected list.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item)) {
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.sys_picture_unselected);
					mImageView.setColorFilter(null);
					// Removes the tag by wrapping picpath in a leading comma so every entry is
					// comma-delimited on both sides. With picpath "a,b," and tag "a": ",a,b,"
					// becomes ",b," after replace, then "b," after substring(1).
					choicesize = choicesize-1;
					//移除照片路径
					picpath = (","+picpath).replace(","+mImageView.getTag().toString()+",", ",").substring(1);
				} else{// 未选择该图片
					//已选图片达到最大个数时
					if(choicesize==maxsize){
						Toast.makeText(context, "最多只能选择"+maxsize+"张照片", Toast.LENGTH_SHORT).show();
					}else{
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.sys_pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
						choicesize=choicesize+1;
						picpath = picpath+mImageView.getTag().toString()+",";
					}
				}
				mRightButtonBtn.setText("确定("+choicesize+"/"+maxsize+")");
			}
		});

		// 已经选择过的图片，显示出选择过的效果
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.sys_pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

}
