/*
 * Fragment that shows news categories as a row of scrollable title tabs, each with one
 * EsNewsInformationFragment page in a ViewPager. onCreateView inflates the layout and removes
 * pages left from an earlier view, then queryEsSpcNewsList fetches the category list on a
 * background thread into the shared response field. The thread reports to mHandler, which on
 * success builds one tab and one page per category and attaches TabAdapter. Tab clicks and page
 * swipes both recolour the tabs and call setTitlePosition, which scrolls the title strip so the
 * chosen tab stays in view.
 */
package com.drarerel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcNewsType;
import com.drarerel.R;
import com.drarerel.fragment.BaseFragment;
import com.drarerel.fragment.EsNewsInformationFragment;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsNewsResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻资讯
 */
@SuppressLint("ValidFragment")
public class EsNewsInformationActivity extends BaseFragment{
	/**
	 * Message codes the request thread sends to mHandler.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_UPDATE = 1;
	private View view;
	private LayoutInflater inflater;  
	private EsCustomProgressDialog esCustomProgressDialog;
	private HorizontalScrollView title_horizontalscrollview;//标题
	private ViewPager content_viewpager;//内容区viewpager
	private LinearLayout type_linearlayout;//类型
	/**
	 * Written by the request thread and read by mHandler under MSG_UPDATE; the message is sent
	 * only after the assignment, so the handler sees the finished response.
	 */
	private EsNewsResponse response=new EsNewsResponse();
	/**
	 * Page i holds category i, matching the tab whose tag is i.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TabAdapter adapter;//viewpager的adapter
	private Context context;
	/**
	 * The system re-creates fragments through this no-arg constructor; onCreateView then takes
	 * context from the host activity.
	 */
	public EsNewsInformationActivity(){}
	
	@SuppressLint("ValidFragment") 
	public EsNewsInformationActivity(Context context){
		this.context = context;
	}
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When the system recreates the fragment through the no-arg constructor, context is null
		// until it is taken from the host activity here.
		if (context == null) context = getActivity();
		this.inflater = inflater;
        view = inflater.inflate(R.layout.es_activity_news_information, container, false);
        response = new EsNewsResponse();
        // 视图重建时, 旧的分页 fragment 随旧的 ViewPager 一起移除, 页列表重新填充
        if (fragmentList.size() > 0) {
        	// FragmentPagerAdapter finds pages by a tag built from the pager id and position, so
        	// old fragments left in the activity's manager would be reattached in place of the new
        	// ones.
        	FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        	for (Fragment fragment : fragmentList) {
        		transaction.remove(fragment);
        	}
        	transaction.commit();
        }
        // Emptied so MSG_UPDATE fills pages from index 0 again.
        fragmentList.clear();
        
        content_viewpager = (ViewPager) view.findViewById(R.id.content_viewpager);
        title_horizontalscrollview = (HorizontalScrollView) view.findViewById(R.id.title_horizontalscrollview);
        type_linearlayout = (LinearLayout) view.findViewById(R.id.type_linearlayout);

        queryEsSpcNewsList();
        return view;
    }
	
	/**
	 * 获取新闻类型信息
	 */
	protected void queryEsSpcNewsList(){
		// The dialog is shown before the thread starts, and both handler branches dismiss it.
		esCustomProgressDialog = new EsCustomProgressDialog(context);
		esCustomProgressDialog.show();
		new Thread(){
			public void run() 
			{
				super.run();
				// Locks on the fragment instance, so overlapping requests, for example after the
				// view is recreated, run one after another.
				synchronized (EsNewsInformationActivity.this)
				{
					Map<String,String> params = new HashMap<String,String>();
					CommonRequest request = new CommonRequest("App/EsSpcController/queryEsSpcNewsTypeList.json",params,EsNewsResponse.class);
		            try
		            {
		                response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
		                // A null response and a false opflag are both errors, and response is
		                // reset to an empty object rather than left null.
		                if(response != null && response.getOpflag()){
		                	mHandler.sendEmptyMessage(MSG_UPDATE);
		                }else{
		                	response = new EsNewsResponse();
		                	mHandler.sendEmptyMessage(MSG_ERROR);
		                }
		            }
		            catch (HttpApiException e)
		            {
		                e.printStackTrace();
		                mHandler.sendEmptyMessage(MSG_ERROR);
		            }
				}
			};
		}.start();
	}
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// 请求回来时 fragment 已离开页面: 不再碰资源和已销毁的视图
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
            	case MSG_ERROR:
            		if(esCustomProgressDialog != null){
            			esCustomProgressDialog.dismiss();
            		}
            		showMessage("网络错误");
            		break;
            	case MSG_UPDATE:
            		// Builds one tab per category in list order; the adapter is set only after all
            		// pages are in fragmentList.
            		for(int i=0;i<response.getEsSpcNewsTypeList().size();i++){
            			LinearLayout linearlayout1 = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.es_activity_news_information_item, null);
            			LinearLayout linearlayout2 = (LinearLayout)linearlayout1.getChildAt(0);
            			// The inner layout is detached from its inflated parent because a view
            			// with a parent cannot be added to type_linearlayout.
            			linearlayout1.removeView(linearlayout2);
            			TextView textview = (TextView)linearlayout2.getChildAt(0);
        				textview.setText(response.getEsSpcNewsTypeList().get(i).getTypename());
        				// The first tab starts chosen, with blue text and its second child, the
        				// marker, shown; the other tabs keep the look set in the item layout.
        				if(i == 0){
        					textview.setTextColor(getResources().getColor(R.color.es_blue11));
        					TextView textview1 = (TextView)linearlayout2.getChildAt(1);
            				textview1.setVisibility(View.VISIBLE);
        				}
        				// The tag keeps the tab's index, which the click listener reads back to
        				// pick the page and the scroll position.
        				linearlayout2.setTag(i);
        				linearlayout2.setOnClickListener(new View.OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						// Every tab is reset to grey text and a hidden marker, then only
        						// the clicked one is highlighted.
        						for(int i=0;i<type_linearlayout.getChildCount();i++){
        							TextView textview = (TextView)((LinearLayout)type_linearlayout.getChildAt(i)).getChildAt(0);
        							TextView textview1 = (TextView)((LinearLayout)type_linearlayout.getChildAt(i)).getChildAt(1);
        							textview.setTextColor(getResources().getColor(R.color.es_grey2));
        							textview1.setVisibility(View.INVISIBLE);
        						}
        						LinearLayout thisview = (LinearLayout)v;
        						TextView textview = (TextView)thisview.getChildAt(0);
        						TextView textview1 = (TextView)thisview.getChildAt(1);
        						textview.setTextColor(getResources().getColor(R.color.es_blue11));
        						textview1.setVisibility(View.VISIBLE);
        						setTitlePosition(Integer.valueOf(v.getTag().toString()));
        						WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
								// The pager is offset by display width times index, for example
								// tab 2 on a 1080-pixel-wide display gives 2160, and
								// setCurrentItem then selects that page.
								content_viewpager.setScrollX(wm.getDefaultDisplay().getWidth()*Integer.valueOf(v.getTag().toString()));
        						content_viewpager.setCurrentItem(Integer.valueOf(v.getTag().toString()));
        					}
        				});
        				type_linearlayout.addView(linearlayout2);
        				// Page i gets category i and its index i.
        				fragmentList.add(new EsNewsInformationFragment(context,response.getEsSpcNewsTypeList().get(i),i));
            		}
            		// Uses the activity's fragment manager, the same one onCreateView removes old
            		// pages from.
            		adapter = new TabAdapter(((FragmentActivity)context).getSupportFragmentManager());  
                    content_viewpager.setAdapter(adapter);  
                    content_viewpager.setOffscreenPageLimit(1);
                    content_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            			@Override
            			public void onPageScrollStateChanged(int arg0) {
            			}

            			@Override
            			public void onPageScrolled(int arg0, float arg1, int arg2) {
            			}

            			@Override
            			public void onPageSelected(int position) {
            				for(int i=0;i<type_linearlayout.getChildCount();i++){
            					TextView textview = (TextView)((LinearLayout)type_linearlayout.getChildAt(i)).getChildAt(0);
            					TextView textview1 = (TextView)((LinearLayout)type_linearlayout.getChildAt(i)).getChildAt(1);
            					// Only the selected tab calls setTitlePosition, so the strip
            					// scrolls once per page change.
            					if(position == i){
            						setTitlePosition(i);
            						textview.setTextColor(getResources().getColor(R.color.es_blue11));
            						textview1.setVisibility(View.VISIBLE);
            					}else{
            						textview.setTextColor(getResources().getColor(R.color.es_grey2));
            						textview1.setVisibility(View.INVISIBLE);
            					}
            				}
            			}
                    });
            		if(esCustomProgressDialog != null){
            			esCustomProgressDialog.dismiss();
            		}
            		break;
			}
			
		};
	};
	
    private void showMessage(String message) {
    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
    
	/**
	 * 设置标题显示位置 
	 */
	@SuppressWarnings("deprecation")
	private void setTitlePosition(int i){
		// Treats every tab as 100 pixels wide and scrolls the strip only as far as needed to bring
		// tab i fully into view.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		int startposition = title_horizontalscrollview.getScrollX();//滚动条当前位置
		// Integer division gives the number of whole 100-pixel tabs that fit across the display,
		// for example 720 gives 7.
		int count = (int) Math.floor(wm.getDefaultDisplay().getWidth()/100);//滚动条可以看到的个数
		// If the tab's right edge lies past the visible right edge, it scrolls so the tab is the
		// last one shown, for example i = 8, count = 7 and scroll 0 give 900 > 700 and a scroll of
		// 200.
		if((i+1)*100 > count*100+startposition){
			title_horizontalscrollview.setScrollX((i+1-count)*100);
		}
		// If the tab's left edge lies before the visible start, it scrolls so the tab is the first
		// one shown, for example i = 1 at scroll 200 gives a scroll of 100.
		if(i*100 < startposition){
			title_horizontalscrollview.setScrollX(i*100);
		}
	}
    
    /**
     * Pager adapter backed by fragmentList and built on the activity's fragment manager.
     */
    class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {  
            super(fm);
        }

		@Override
		public Fragment getItem(int position) {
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
}
