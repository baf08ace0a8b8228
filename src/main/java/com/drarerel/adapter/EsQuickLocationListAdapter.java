/*
 * Lists keyed entries in the order of stringArr, where each key maps through map to a brand name.
 * Each row shows that name, a logo from the matching brand, and a letter header when a key's first
 * character differs from the previous key's. Logos load asynchronously through Universal Image
 * Loader with the options built in the constructor.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecar.persistence.entity.EsCommCarBrand;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EsQuickLocationListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private String[] stringArr;
	private List<EsCommCarBrand> allCarBrandList;
	private Map<String, String> map = new HashMap<String, String>();
	private DisplayImageOptions options;

	public EsQuickLocationListAdapter(Context context, String[] arr,
			Map<String, String> map,List<EsCommCarBrand> allCarBrandList) {
		this.layoutInflater = LayoutInflater.from(context);
		this.stringArr = arr;
		this.map = map;
		this.allCarBrandList = allCarBrandList;
		// Caches logos in memory and on disk and decodes them as RGB_565, which uses 2 bytes per
		// pixel instead of 4. Because resetViewBeforeLoading is set, a recycled image view is
		// cleared before the new logo arrives.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * A null key array means zero rows rather than an error.
	 */
	public int getCount() {
		if (this.stringArr == null)
			return 0;
		return this.stringArr.length;
	}

	public Object getItem(int position) {
		if (this.stringArr != null)
			return this.map.get(this.stringArr[position]);
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;

		EsCommCarBrand esCommCarBrand = null;
		// Linear scan on every bind for the first brand whose name equals the mapped name. Every
		// mapped name must match a brand in the list, because the result is dereferenced below.
		for(int i = 0; i < allCarBrandList.size(); i++){
			if(allCarBrandList.get(i).getBrandname().equals(this.map.get(this.stringArr[position]))){
				esCommCarBrand = allCarBrandList.get(i);
				break;
			}
		}
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.es_list_item, null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.text_website_name);
			holder.logo_imageview = (ImageView) convertView
					.findViewById(R.id.logo_imageview);
			holder.char_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.char_linearlayout);
			holder.esCommCarBrand = esCommCarBrand;
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		   holder.esCommCarBrand = esCommCarBrand;
		}
		
			holder.nameTextView
					.setText(this.map
							.get(this.stringArr[position]));
			
			// The logo is requested only when imgpath is non-empty.
			if(esCommCarBrand.getImgpath() != null && !"".equals(esCommCarBrand.getImgpath())){
				ImageLoader.getInstance().displayImage(esCommCarBrand.getImgpath(),holder.logo_imageview,options);
			}
		
		
		// Header rule, comparing each key's first character with the previous one's. Position 0
		// compares against ' ' and always hides its header. For "A…" then "B…", row 1 shows "B".
		// Three outcomes: a non-letter following a letter shows "*"; a non-letter following a
		// non-letter shows no header; the same first character shows no header.
		char c = ' ';
		if (position - 1 >= 0)
			c = this.stringArr[position - 1].charAt(0);
		if (this.stringArr[position].charAt(0) != c) {
			if (isWord(this.stringArr[position].charAt(0))) {
				if (position != 0) {
					holder.char_linearlayout
							.setVisibility(View.VISIBLE);
				} else {
					holder.char_linearlayout.setVisibility(View.GONE);
				}
				holder.firstCharHintTextView
						.setText(String.valueOf(this.stringArr[position]
								.charAt(0)).toUpperCase());
			}else{
				if (isWord(c)) {
					// 当前值不是字母，前一个值是字母
					holder.char_linearlayout.setVisibility(View.VISIBLE);
					holder.firstCharHintTextView.setText("*");
			 } 
			
			else {
				holder.char_linearlayout.setVisibility(View.GONE);
				}
			}
		} else {
			holder.char_linearlayout.setVisibility(View.GONE);
		}

		return convertView;
		
	}

	/**
	 * Tests a single character against ASCII letters only, so digits, symbols and non-Latin
	 * characters return false. The pattern is compiled again on each call.
	 */
	public boolean isWord(char c) {
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher isNum = pattern.matcher(String.valueOf(c));
		return isNum.matches();
	}

	/**
	 * Public holder. It also records the brand bound to the row, reassigned on every bind.
	 */
	public final class ViewHolder {
		public TextView firstCharHintTextView;
		public TextView nameTextView;
		public ImageView logo_imageview;
		public LinearLayout char_linearlayout;
		public EsCommCarBrand esCommCarBrand;
	}
}
