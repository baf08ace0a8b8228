package com.drarerel.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsNewsInformationDetailActivity;
import com.drarerel.view.KJListView;

import org.junit.Test;

/** Job 12: news type tabs, a list per type with paging and the top-news banner, detail. */
public class NewsTest extends EsTestCase {

	@Test
	public void tabsListBannerPagingDetail() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_layout3);
		waitFor(() -> home.findViewById(R.id.type_linearlayout) != null && ((ViewGroup) home.findViewById(R.id.type_linearlayout)).getChildCount() == 3);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.type_linearlayout);
		assertEquals("资讯", tab(tabs, 0).getText().toString());
		assertEquals("视频", tab(tabs, 2).getText().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_viewpager);
		waitFor(() -> pager.getChildCount() > 0 && list(pager.getChildAt(0)).getAdapter().getCount() > 3);
		KJListView news = list(pager.getChildAt(0));
		// 轮播头部 (置顶资讯) 在下拉头部之后, 共 2 个头部
		assertEquals(2, news.getHeaderViewsCount());
		assertEquals("高温天气下如何保养爱车", ((TextView) news.findViewById(R.id.tv_topic)).getText().toString());
		assertEquals(10, news.getAdapter().getCount() - 3);
		assertEquals("夏季用车保养指南", text(news, 2));

		news.performItemClick(null, 2, 0);
		EsNewsInformationDetailActivity detail = follow(home, EsNewsInformationDetailActivity.class);
		assertEquals("资讯", ((TextView) detail.findViewById(R.id.base_center_txt)).getText().toString());
		assertEquals("夏季用车保养指南", ((TextView) detail.findViewById(R.id.infotitle_textview)).getText().toString());

		// 上拉加载第 2 页 (最后一页), 之后不再加载
		View more = ((ViewGroup) news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news)).getChildAt(0);
		more.performClick();
		waitFor(() -> news.getAdapter().getCount() - 3 == 11);
		assertEquals("用车小知识6", text(news, 12));
		assertEquals(View.GONE, more.getVisibility());

		// 点 "图片" 标签: 选中样式, 翻到它的列表
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(home.getResources().getColor(R.color.es_blue11), tab(tabs, 1).getCurrentTextColor());
		assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
		KJListView pics = list(pager.getChildAt(1));
		waitFor(() -> pics.getAdapter().getCount() == 3);
		assertEquals("车展图集", text(pics, 1));

		// 翻到 "视频" 再回 "资讯": 列表重建, 从第 1 页重新加载
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(0).performClick();
		waitFor(() -> news.getAdapter().getCount() - 3 == 10);
		assertEquals("夏季用车保养指南", text(news, 2));
	}

	@Test
	public void rowsOpenTheirOwnArticleWithoutTopNews() {
		server.store().find("news", "infoid", "n1").addProperty("istop", "0");
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_layout3);
		waitFor(() -> home.findViewById(R.id.content_viewpager) != null && ((ViewPager) home.findViewById(R.id.content_viewpager)).getChildCount() > 0);
		KJListView news = list(((ViewPager) home.findViewById(R.id.content_viewpager)).getChildAt(0));
		waitFor(() -> news.getAdapter().getCount() > 2);
		// 没有置顶资讯就没有轮播头部: 第 1 行是第 1 篇
		assertEquals(1, news.getHeaderViewsCount());
		news.performItemClick(null, 1, 0);
		EsNewsInformationDetailActivity detail = follow(home, EsNewsInformationDetailActivity.class);
		assertEquals("夏季用车保养指南", ((TextView) detail.findViewById(R.id.infotitle_textview)).getText().toString());
	}

	private static TextView tab(LinearLayout tabs, int i) {
		return (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
	}

	private static String text(KJListView l, int pos) {
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(R.id.infotitle_textview)).getText().toString();
	}

	private static KJListView list(View v) {
		if (v instanceof KJListView) {
			return (KJListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				KJListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
