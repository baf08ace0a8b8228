/*
 * Lists cars for selection and marks the one whose carid equals checkedCarid. Tapping a row or its
 * right-hand button highlights it among the visible rows and puts the car at that position into an
 * "esCheckedCar" extra. It then sets a result code chosen by the launching intent's "flag" extra
 * and finishes the activity. Click listeners are attached only when a row is inflated. They find
 * the tapped row by matching view tags and map it to data via the first visible position. The list
 * is null until setData is called.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSpcCar;
import com.drarerel.R;
import com.drarerel.activity.EsSelectCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EsSelectCarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EsSpcCar> mDataModels;

	private Context context;
	/**
	 * Must be non-null, since equals is called on it for every bound row.
	 */
	private String checkedCarid;

	private EsSelectCarActivity cont;

	public EsSelectCarAdapter(Context context, String checkedCarid,
			EsSelectCarActivity cont) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.checkedCarid = checkedCarid;
		this.cont = cont;
	}

	@SuppressWarnings("unchecked")
	public void setData(List<EsSpcCar> data) {
		// The argument must be an ArrayList or the cast throws ClassCastException. The clone is
		// shallow.
		mDataModels = (ArrayList<EsSpcCar>) ((ArrayList<EsSpcCar>) data)
				.clone();
	}

	@Override
	public int getCount() {
		return mDataModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EsSpcCar entity = mDataModels.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.es_activity_selectcar_item, null);

			holder.brand = (TextView) convertView
					.findViewById(R.id.es_selectcar_brand);
			holder.model = (TextView) convertView
					.findViewById(R.id.es_cselectcar_model);
			holder.imgbut = (ImageButton) convertView
					.findViewById(R.id.es_selectcar_rightbtn);
			holder.image = (ImageView) convertView
					.findViewById(R.id.es_selectcar_brandlogo);
			convertView.setBackgroundResource(R.color.white);
			convertView.setTag(holder);

			// Walks up four parents, FrameLayout, LinearLayout, LinearLayout, then ListView.
			// Changing the nesting of the row layout breaks these casts with ClassCastException.
			holder.imgbut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ListView parentList = (ListView) ((LinearLayout) ((LinearLayout) ((FrameLayout) arg0
							.getParent()).getParent()).getParent()).getParent();
					int cIndex = 0;
					// Tags are distinct ViewHolder instances, so == identifies the tapped row
					// among visible children. That row gets the checked background and every other
					// visible row is reset. If nothing matches, cIndex stays 0.
					for (int i = 0; i < parentList.getChildCount(); i++) {
						if (((LinearLayout) arg0.getParent().getParent()
								.getParent()).getTag() == parentList
								.getChildAt(i).getTag()) {
							cIndex = i;
							parentList.getChildAt(i)
									.findViewById(R.id.es_selectcar_rightbtn)
									.setBackgroundResource(
											R.drawable.es_selectcar_checked_btn);
						} else {
							parentList.getChildAt(i)
									.findViewById(R.id.es_selectcar_rightbtn)
									.setBackgroundResource(
											R.drawable.es_selectcar_btn);
						}
					}
					Intent intent = new Intent();
					// The child index is added to the first visible position, so with position 5
					// at the top and child 2 tapped, item 7 is returned. EsSpcCar must be
					// Serializable or Parcelable for this putExtra to compile.
					intent.putExtra("esCheckedCar",
							mDataModels.get(parentList.getFirstVisiblePosition() + cIndex));
					// Flag values map to result codes 102, 103 and 106. Any other or missing flag
					// sets no result but still finishes, so the caller gets RESULT_CANCELED with
					// no data.
					String flag = cont.getIntent().getStringExtra("flag");
					if ("EsSelectShopActivity".equals(flag)) {
						cont.setResult(102, intent);
					} else if ("EsQueryViolationsActivity".equals(flag)) {
						cont.setResult(103, intent);
					} else if ("order".equals(flag)) {
						cont.setResult(106, intent);
					}
					cont.finish();
				}
			});

			// Same selection logic as the button, but the row's direct parent is cast to ListView.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ListView parentList = (ListView) arg0.getParent();

					int cIndex = 0;
					for (int i = 0; i < parentList.getChildCount(); i++) {
						if (arg0.getTag() == parentList.getChildAt(i).getTag()) {
							cIndex = i;
							parentList.getChildAt(i)
									.findViewById(R.id.es_selectcar_rightbtn)
									.setBackgroundResource(
											R.drawable.es_selectcar_checked_btn);
						} else {
							parentList.getChildAt(i)
									.findViewById(R.id.es_selectcar_rightbtn)
									.setBackgroundResource(
											R.drawable.es_selectcar_btn);
						}
					}
					Intent intent = new Intent();
					intent.putExtra("esCheckedCar",
							mDataModels.get(parentList.getFirstVisiblePosition() + cIndex));
					String flag = cont.getIntent().getStringExtra("flag");
					if ("EsSelectShopActivity".equals(flag)) {
						cont.setResult(102, intent);
					} else if ("EsQueryViolationsActivity".equals(flag)) {
						cont.setResult(103, intent);
					} else if ("order".equals(flag)) {
						cont.setResult(106, intent);
					}
					cont.finish();
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setConvertView(position, holder, entity);
		return convertView;
	}

	private void setConvertView(final int position, ViewHolder holder,
			EsSpcCar entity) {
		holder.brand.setText(entity.getBrandname() + entity.getSeriesname());
		holder.model.setText(entity.getModelname());
		ImageLoader.getInstance().displayImage(entity.getSeriesimg(),
				holder.image);
		// The checked state is recomputed on every bind from checkedCarid alone. A highlight made
		// by tapping is not stored, so re-bound rows show the original selection.
		if (checkedCarid.equals(entity.getCarid())) {
			holder.imgbut
					.setBackgroundResource(R.drawable.es_selectcar_checked_btn);
		} else {
			holder.imgbut.setBackgroundResource(R.drawable.es_selectcar_btn);
		}
	}

	/**
	 * Holds the row's brand and model text, the select button and the series image, looked up once
	 * per inflated row.
	 */
	private class ViewHolder {
		TextView brand;
		TextView model;
		ImageButton imgbut;
		ImageView image;
	}
}
