/*
 * Shows a nearby-services screen: onCreate fills the base activity's title bar and content area,
 * then hosts one EsNearbyServiceFragment in a ViewPager through TabAdapter, which reads its pages
 * from fragmentList. The left title button closes the screen, the right title button opens
 * EsNearByServicesMapActivity, and the two tab text views switch the pager page. onClick and
 * onPageSelected apply the same solid and hollow tab styling, so the tab look follows the page
 * whether the user taps a tab or swipes.
 */
package com.drarerel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarerel.R;
import com.drarerel.fragment.EsNearbyServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边服务
 */
public class EsNearbyServiceActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * Holds this activity, set first in onCreate and then used to build the fragment, the map
	 * Intent and toasts.
	 */
	private Context context;
    private  ViewPager content_viewpager;//内容区viewpager
    private LinearLayout tab_linearlayout;
    private TextView tableft_textview;
    private TextView tabright_textview;
    
    /**
     * Pages in pager order; TabAdapter reads its size and items straight from this list, so it is
     * filled before the adapter is attached.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TabAdapter adapter;//viewpager的adapter
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mTitle.setText("周边服务");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mRightButtonNew.setVisibility(View.VISIBLE);
		mRightButtonImageview.setImageResource(R.drawable.sys_map1);
		// The layout goes into the base class's content container, so the pager is looked up
		// there, while the tab views are looked up on the whole window.
		mInflater.inflate(R.layout.es_activity_nearby_service, mContentView);//把布局加入成员变量mContentView
		content_viewpager = (ViewPager) mContentView.findViewById(R.id.content_viewpager);
        tab_linearlayout = (LinearLayout) findViewById(R.id.tab_linearlayout);
        tableft_textview = (TextView) findViewById(R.id.tableft_textview);
        tabright_textview = (TextView) findViewById(R.id.tabright_textview);

        tab_linearlayout.setVisibility(View.VISIBLE);
        tab_linearlayout.setVisibility(View.GONE);
        // Only one page is added, at index 0, with 0 passed as the fragment's second argument.
        fragmentList.add(new EsNearbyServiceFragment(context,0));
        adapter = new TabAdapter(getSupportFragmentManager());
        content_viewpager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive instead of recreating it on every
        // swipe.
        content_viewpager.setOffscreenPageLimit(1);
        
        mLeftButtonNew.setOnClickListener(this);
        tableft_textview.setOnClickListener(this);
        tabright_textview.setOnClickListener(this);
        // With this listener registered, a swipe restyles the tabs through onPageSelected just as
        // a tap does.
        content_viewpager.setOnPageChangeListener(this);
        mRightButtonNew.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mLeftButtonNew:
			finish();
			break;
		case R.id.mRightButtonNew:
			Intent intent = new Intent();
			intent.setClass(context, EsNearByServicesMapActivity.class);
			startActivity(intent);
			break;
		case R.id.tableft_textview:
        	// The chosen tab gets the solid drawable and white text, and the other gets the hollow
        	// drawable and es_blue13 text; onPageSelected uses the same pairs.
        	tableft_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange3_solid));
        	tableft_textview.setTextColor(getResources().getColor(R.color.white));
        	tabright_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange4_hollow));
        	tabright_textview.setTextColor(getResources().getColor(R.color.es_blue13));
        	// When the page actually changes, setCurrentItem also calls onPageSelected, which
        	// applies this same styling again.
        	content_viewpager.setCurrentItem(0);
            break;
        case R.id.tabright_textview:
        	tableft_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange3_hollow));
        	tableft_textview.setTextColor(getResources().getColor(R.color.es_blue13));
        	tabright_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange4_solid));
        	tabright_textview.setTextColor(getResources().getColor(R.color.white));
            content_viewpager.setCurrentItem(1);
            break;
		default:
			break;
		}
		
	}
	
    private void showMessage(String message) {
    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Pager adapter backed by fragmentList; instantiateItem and getItemPosition only pass through
     * to the superclass.
     */
    class TabAdapter extends FragmentPagerAdapter {  
        public TabAdapter(FragmentManager fm) {  
            super(fm);  
        }

		@Override
		public Fragment getItem(int position) {
			// The ViewPager asks only for positions from 0 to getCount() - 1, so this index is
			// always inside the list.
			return fragmentList.get(position);
		}
		
		@Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            return super.instantiateItem(container, position);  
        }  
  
        @Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }
		@Override
		public int getCount() {
			return fragmentList.size();
		}
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 styles the left tab as chosen, and every other position styles the right tab
		// as chosen.
		if(position == 0){
        	tableft_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange3_solid));
        	tableft_textview.setTextColor(getResources().getColor(R.color.white));
        	tabright_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange4_hollow));
        	tabright_textview.setTextColor(getResources().getColor(R.color.es_blue13));
		}else{
        	tableft_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange3_hollow));
        	tableft_textview.setTextColor(getResources().getColor(R.color.es_blue13));
        	tabright_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.es_radius_orange4_solid));
        	tabright_textview.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
