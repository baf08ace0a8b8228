/*
 * Shows a swipeable full-screen gallery of the URLs in "image_urls", starting at "image_index".
 * Each page is a new ImageView loaded through the shared ImageLoader.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.drarerel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查看大图: extras "image_urls" 图片地址列表, "image_index" 起始位置
 */
public class ImageShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.es_activity_image_show);
		final List<String> urls = getIntent().getStringArrayListExtra("image_urls");
		ViewPager viewPager = (ViewPager) findViewById(R.id.es_imageshow_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// urls must be non-null, so callers have to supply the "image_urls" extra.
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so a page is matched to its key by
				// identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageShowActivity.this);
				ImageLoader.getInstance().displayImage(urls.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page removed from the pager is dropped, and one swiped back to is created and
				// loaded again.
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
