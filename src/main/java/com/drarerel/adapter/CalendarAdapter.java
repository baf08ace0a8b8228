package com.drarerel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import com.drarerel.R;

/**
 * 月历adapter: one month in weeks starting on Sunday. A day cell is a RelativeLayout tagged
 * "yyyy-MM-dd" whose child 0 is the day and child 1 a hidden booking count "0"; filler cells
 * have no tag.
 */
public class CalendarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int showYear;
	private int showMonth;
	/** 1号之前的空格数 */
	private int firstOffset;
	private int daysOfMonth;

	/**
	 * @param jumpMonth months from the current month (may roll the year)
	 * @param jumpYear years from the current year
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		mInflater = LayoutInflater.from(context);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year_c + jumpYear, month_c - 1, 1);
		cal.add(Calendar.MONTH, jumpMonth);
		showYear = cal.get(Calendar.YEAR);
		showMonth = cal.get(Calendar.MONTH) + 1;
		firstOffset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	@Override
	public int getCount() {
		// 补满整周
		return (firstOffset + daysOfMonth + 6) / 7 * 7;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout cell = (RelativeLayout) mInflater.inflate(R.layout.es_item_calendar, parent, false);
		int day = position - firstOffset + 1;
		if (day >= 1 && day <= daysOfMonth) {
			((TextView) cell.getChildAt(0)).setText(String.valueOf(day));
			cell.setTag(String.format("%04d-%02d-%02d", showYear, showMonth, day));
		}
		return cell;
	}
}
