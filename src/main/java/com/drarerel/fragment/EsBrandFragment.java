/*
 * Fills a fixed row of brand-logo slots in the layout from a list of popular brands and turns each
 * logo into a link to that brand's series selection. Brand i is placed in the i-th child of the
 * container, so the list must not hold more brands than the layout has slots. Each logo's tag
 * holds its brand, and a click passes the brand's id, name and image path to the host activity.
 */
package com.drarerel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ecar.persistence.entity.EsCommCarBrand;
import com.drarerel.R;
import com.drarerel.activity.EsArchivesSelectBrandActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ValidFragment")
public class EsBrandFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LayoutInflater inflater;
	private Context context;
	private LinearLayout sns_fragment_homeworkresult;
	private DisplayImageOptions options;
	private List<EsCommCarBrand> hotBrandListContext;

	public EsBrandFragment(Context context, List<EsCommCarBrand> hotBrandListContext) {
		this.context = context;
		this.hotBrandListContext = hotBrandListContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.es_fragment_brand, container, false);
		// Images are cached in memory and on disk, decoded as RGB_565 to use less memory, and the
		// view is cleared before each load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

		sns_fragment_homeworkresult = (LinearLayout) view.findViewById(R.id.sns_fragment_homeworkresult);
		for (int i = 0; i < hotBrandListContext.size(); i++) {
			LinearLayout child = (LinearLayout) sns_fragment_homeworkresult.getChildAt(i);
			ImageView iv = (ImageView) child.getChildAt(0);
			iv.setTag(hotBrandListContext.get(i));
			// A null or empty image path skips loading and keeps the slot's layout default.
			if (hotBrandListContext.get(i).getImgpath() != null && !"".equals(hotBrandListContext.get(i).getImgpath())) {
				ImageLoader.getInstance().displayImage(hotBrandListContext.get(i).getImgpath(), iv, options);
			}
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 EsCommCarBrand esCommCarBrand = (EsCommCarBrand) v.getTag();
					 // The host must be an EsArchivesSelectBrandActivity, or this cast throws
					 // ClassCastException.
					 EsArchivesSelectBrandActivity esArchivesSelectBrandActivity = (EsArchivesSelectBrandActivity) getActivity();
					 esArchivesSelectBrandActivity.startToEsArchivesSelectSeriesActivity(esCommCarBrand.getBrandid(), esCommCarBrand.getBrandname(), esCommCarBrand.getImgpath());
				}
			});
		}
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	private void showMessage(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
