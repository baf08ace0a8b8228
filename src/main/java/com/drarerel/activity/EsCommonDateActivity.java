/*
 * Shows a three-wheel year/month/day picker that starts on today's date and hands the chosen date
 * back to the caller as a "yyyy-MM-dd" string. Each wheel holds display labels: the year with a
 * suffix, the zero-padded month with a suffix, and the zero-padded day with a suffix plus the
 * weekday in brackets. getYear, getMonth and getDay build these lists. Changing the year or month
 * calls onSelect, which rebuilds the day list for the new month and keeps or clamps the chosen
 * day. Confirm strips the suffixes off the three labels and finishes with result code 1001, while
 * cancel finishes without setting a result.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarerel.R;
import com.drarerel.util.EsCommonDatePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EsCommonDateActivity extends Activity implements EsCommonDatePickerView.onSelectListener, View.OnClickListener{
	private EsCommonDatePickerView year_pv;
	private EsCommonDatePickerView month_pv;
	private EsCommonDatePickerView day_pv;
	private TextView cancle_textview;
	private TextView confirm_textview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature  (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.es_activity_commondate);
		// Every value of the extra, including the default 0, leads to init0.
		int type = getIntent().getIntExtra("type",0);
		year_pv = (EsCommonDatePickerView)findViewById(R.id.year_pv);
		month_pv = (EsCommonDatePickerView)findViewById(R.id.month_pv);
		day_pv = (EsCommonDatePickerView)findViewById(R.id.day_pv);
		cancle_textview = (TextView)findViewById(R.id.cancle_textview);
		confirm_textview = (TextView)findViewById(R.id.confirm_textview);

		switch(type){
		case 0:
			init0();
			break;
		default:
			init0();
			break;

		}

	}
	/**
	 * 日期上下滚动效果
	 */
	public void init0(){
		cancle_textview.setOnClickListener(this);
		confirm_textview.setOnClickListener(this);
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		//当前日期 
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		// Length of the current month, so the day wheel only lists days that exist.
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String week = getWeekOfDate(cal);
		String yearstr = year+"年";
		String monthstr = "";
		String daystr2 = "";
		// Zero-padding makes these labels equal to entries from getMonth and getDay; for example,
		// month 3 becomes "03" plus the suffix, matching the list entry.
		if(month<10){
			monthstr = "0"+month+"月";
		}else{
			monthstr = month+"月";
		}
		if(day<10){
			daystr2 = "0"+day+"日("+week+")";
		}else{
			daystr2 = day+"日("+week+")";
		}

		List<String> yearList = getYear();
		List<String> monthList = getMonth();
		List<String> dayList = getDay(year+"",month+"",days);
		year_pv.setData(yearList);
		month_pv.setData(monthList);
		day_pv.setData(dayList);
		year_pv.setCurrentSelected(yearstr);
		month_pv.setCurrentSelected(monthstr);
		day_pv.setCurrentSelected(daystr2);
		// The day wheel gets no listener, so picking a day never triggers a rebuild.
		year_pv.setOnSelectListener(this);
		month_pv.setOnSelectListener(this);
	}

	public void onClick(View v){
		if(v.getId() == R.id.confirm_textview){
			String year = year_pv.getDate();
			String month = month_pv.getDate();
			String day = day_pv.getDate();
			// Year and month labels end in one suffix character, and a day label ends in the day
			// suffix plus a bracketed three-character weekday (six characters), so these cuts
			// leave digits only, e.g. "05".
			year = year.substring(0,year.length()-1);
			month = month.substring(0,month.length()-1);
			day = day.substring(0,day.length()-6);
			String datestr = year+"-"+month+"-"+day;
			Intent intent = new Intent();
			intent.putExtra("datestr", datestr);
			// The caller reads the "datestr" extra under result code 1001.
			setResult(1001, intent);
			finish();
		}
		if(v.getId() == R.id.cancle_textview){
			finish();
		}
	}
	@Override
	public void onSelect(String text) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = year_pv.getDate();
		String month = month_pv.getDate();
		String day = day_pv.getDate();
		year = year.substring(0,year.length()-1);
		month = month.substring(0,month.length()-1);
		day = day.substring(0,day.length()-6);
		try {
			Date date = sdf.parse(year+"-"+month+"-01");
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			List<String> dayList = getDay(year,month,days);
			Boolean ischoose = false;
			// Checks whether the previously chosen day exists in the new month; for example, day
			// 31 does not exist after switching to a 30-day month.
			for(int i = 1; i<=days;i++){
				String daystr = null;
				if(i<10){
					daystr = "0"+i;
				}else{
					daystr = ""+i;
				}
				if(daystr.equals(day)){
					ischoose = true;
					break;
				}
			}
			if(!ischoose){
				// A missing day is clamped to the month's last day, e.g. 31 becomes 30.
				day = days+"";

				// Moving the first entry to the end puts the last day one place before the end,
				// with 01 after it. The same happens when a kept day is the last day, and the
				// reverse rotation is used for 01, so the selected entry always has entries on
				// both sides.
				String head = dayList.get(0);
				dayList.remove(0);
				dayList.add(head);
			}
			
			if(ischoose && day.equals(days+"")){
				String head = dayList.get(0);
				dayList.remove(0);
				dayList.add(head);
			}
			if(ischoose && day.equals("01")){
				String tail = dayList.get(dayList.size()-1);
				dayList.remove(dayList.size()-1);
				dayList.add(0,tail);
			}
			
			// The weekday is recomputed for the final day so the label matches its getDay entry
			// exactly.
			date = sdf.parse(year+"-"+month+"-"+day);
			cal.setTime(date);
			String week = getWeekOfDate(cal);
			day = day+"日("+week+")";
			day_pv.setCurrentSelected(dayList,day );
		} catch (ParseException e) {
			// On a parse failure the day wheel is left as it was.
			e.printStackTrace();
		}
	}
	public List<String> getMonth(){
		List<String> list = new ArrayList<String>();
		for(int i = 1 ; i <=12; i++){
			String monthstr1 = i+"月";
			if(i<10){
				monthstr1 = "0"+monthstr1;
			}
			list.add(monthstr1);
		}
		return list;

	}
	public List<String> getYear(){
		List<String> list = new ArrayList<String>();
		// 111 labels, from 1990 through 2100 inclusive.
		for(int i = 1990 ; i <=2100; i++){
			list.add(i+"年");
		}
		return list;
	}
	public List<String> getDay(String year,String month,int maxdays){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar cal = Calendar.getInstance();
		List<String> dayList = new ArrayList<String>();
		for(int i = 1 ; i<=maxdays; i++){
			String daystr = "";
			if(i<10){
				daystr = "0"+i;
			}else{
				daystr = ""+i;
			}
			// A day string that fails to parse is skipped, so the list can hold fewer than maxdays
			// entries.
			try {
				Date date = sdf.parse(year+"-"+month+"-"+daystr);
				cal.setTime(date);
				int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
				if (w < 0){
					w = 0;
				}
				dayList.add(daystr+"日("+weekDays[w]+")");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dayList;
	}
	public String getWeekOfDate(Calendar cal) {
		String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weekDays from 0 to 6.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0){
			w = 0;
		}
		return weekDays[w];
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


}
