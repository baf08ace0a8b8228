/*
 * Shows a month calendar of the logged-in member's service appointments and lists the bookings of
 * whichever day is tapped. Building the view creates a CalendarAdapter for the month offset, sets
 * the header from it and starts getOrderByMonth on a background thread. That thread stores the
 * month's appointments in orderList and posts to mHandler, which raises the count badge on each
 * matching day cell. The previous and next buttons clear the day details, shift the static
 * jumpMonth and repeat the same rebuild-and-fetch sequence. Day cells are matched to appointments
 * by comparing each cell's tag with the appointment date string.
 */
package com.drarerel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.R;
import com.drarerel.activity.EsYyglActivity;
import com.drarerel.adapter.CalendarAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class EsAppointmentFragment extends BaseFragment {

	private Context userContext;
	/**
	 * Static, so the month offset is shared by every instance and a newly created fragment opens
	 * on the last month viewed; jumpYear is not changed anywhere in this class.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear = 0;
	/**
	 * Replaced by the fetch thread on each request; a null result is swapped for an empty
	 * response.
	 */
	private EsMyResponse response = null;

	private EsSpcMemeber esSpcMemeber = null;
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private LinearLayout child_container;
	private TextView topText = null;
	private View v;
	private List<EsSprAppointment> orderList = null;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Tag of the currently highlighted day cell, used to reset its colour when another day is
	 * tapped.
	 */
	private String checkFlag = null;
	/**
	 * Runs on the main thread. The fetch thread posts -2 when the response is null or the request
	 * fails and 0 after replacing orderList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				Toast.makeText(userContext, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case 0:
				for (EsSprAppointment order : orderList) {
					String dateStr = order.getAppointmentdate();
					RelativeLayout rel = (RelativeLayout) v
							.findViewWithTag(dateStr);
					// A date with no cell in the grid shown (another month by now) is skipped.
					if (rel == null) {
						continue;
					}
					TextView t = (TextView) rel.getChildAt(1);
					// The badge text must parse as an integer; each appointment on a date adds
					// one, so two bookings on one day raise its badge by two.
					int num = Integer.valueOf(t.getText().toString()) + 1;
					t.setText(String.valueOf(num));
					t.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	public EsAppointmentFragment() {
		this(null);
	}

	public EsAppointmentFragment(Context context) {
		this.userContext = context;
		orderList = new ArrayList<EsSprAppointment>();
		Date date = new Date();
		// The "yyyy-M-d" pattern has no leading zeros, so the third month's ninth day formats as
		// "Y-3-9" and the split gives month_c 3 and day_c 9.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the no-argument constructor the context is null, so the host activity is used
		// instead.
		if (userContext == null) userContext = getActivity();
		super.onCreate(savedInstanceState);
		v = inflater.inflate(R.layout.es_frag_appointment, container, false);
		String cityName=SharedPreferencesUtil.getObject(userContext,"cityName").toString();
		TextView t1=(TextView) v.findViewById(R.id.es_appointment_city);
		t1.setText(cityName);
		response = new EsMyResponse();
		child_container = (LinearLayout) v
				.findViewById(R.id.es_calendar_container);
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(
				userContext, "esLoginMsg");
		calV = new CalendarAdapter(userContext, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		// addGridView must run before setAdapter because it is what assigns gridView.
		addGridView();
		gridView.setAdapter(calV);
		topText = (TextView) v.findViewById(R.id.es_tv_month);
		// The header and the fetch both read the shown year and month from calV, so the adapter
		// has to be created first.
		addTextToTopTextView(topText);
		// The login object read above must be non-null here, since the fetch thread reads its
		// member id.
		getOrderByMonth();
		initButton(v);
		return v;
	}

	private void initButton(View v) {
		// 上月
		v.findViewById(R.id.es_prev_month).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the day-detail rows of the old month before the grid is rebuilt
						// for the new offset.
						child_container.removeAllViews();
						addGridView();
						jumpMonth--;
						// The adapter works out the shown month from the offset applied to today's
						// year, month and day, so only jumpMonth has to change.
						calV = new CalendarAdapter(userContext, getResources(),
								jumpMonth, jumpYear, year_c, month_c, day_c);
						gridView.setAdapter(calV);
						addTextToTopTextView(topText);
						getOrderByMonth();

					}
				});
		// 下月
		v.findViewById(R.id.es_next_month).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						child_container.removeAllViews();
						addGridView();
						jumpMonth++;
						calV = new CalendarAdapter(userContext, getResources(),
								jumpMonth, jumpYear, year_c, month_c, day_c);
						gridView.setAdapter(calV);
						addTextToTopTextView(topText);
						getOrderByMonth();
					}
				});
		// 致电客服
		v.findViewById(R.id.es_calendar_tel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialler with the fixed number filled in and
						// does not place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + "4001234567");
						intent.setData(data);
						startActivity(intent);
					}
				});
		//预约列表
		v.findViewById(R.id.es_calendar_yy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(userContext, EsYyglActivity.class);
						startActivity(intent);
					}
				});
	}

	public void addTextToTopTextView(TextView view) {
		// Builds a header of the form year, 年, month, 月 and a tab, taken from the adapter's shown
		// values.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTextColor(Color.WHITE);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addGridView() {
		gridView = (GridView) v.findViewById(R.id.es_calender_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Details are cleared on every tap, so tapping a cell without a tag leaves the
				// panel empty.
				child_container.removeAllViews();
				if (view.getTag() != null) {
					if (checkFlag != null) {
						// Looks up the old selection by its tag rather than by a stored view; if
						// that cell is no longer in the grid, nothing is reset.
						View checkedView = v.findViewWithTag(checkFlag);
						if (checkedView != null) {
							checkedView.setBackgroundColor(getResources()
									.getColor(R.color.es_time_normal));
						}
					}
					view.setBackgroundColor(getResources().getColor(
							R.color.es_time_check));
					checkFlag = view.getTag().toString();
					String dateStr = view.getTag().toString();
					
					
					// One row is inflated for each appointment whose date string equals the tapped
					// cell's tag, so a day with three bookings shows three rows.
					for (EsSprAppointment sa : orderList) {
						if (dateStr.equals(sa.getAppointmentdate())) {
							LinearLayout childItem = (LinearLayout) LayoutInflater
									.from(userContext).inflate(
											R.layout.es_calendar_msgitem, null);
							TextView child1 = (TextView) childItem
									.findViewById(R.id.es_calendar_datestatus);
							ImageView child2 = (ImageView) childItem
									.findViewById(R.id.es_calendar_classimg);
							TextView child3 = (TextView) childItem
									.findViewById(R.id.es_calendar_class);
							TextView child4 = (TextView) childItem
									.findViewById(R.id.es_calendar_call);
							TextView child5 = (TextView) childItem
									.findViewById(R.id.es_calendar_warn);
							child1.setText(dateStr + "  已预约：");
							// The service type must be non-null; a code other than the four
							// checked here leaves the row's default icon and label.
							if (sa.getServicetype().equals("by")) {
								child2.setBackgroundResource(R.drawable.es_calendar_by);
								child3.setText("保养");
							}
							if (sa.getServicetype().equals("wx")) {
								child2.setBackgroundResource(R.drawable.es_calendar_wx);
								child3.setText("维修");
							}
							if (sa.getServicetype().equals("jc")) {
								child2.setBackgroundResource(R.drawable.es_calendar_jc);
								child3.setText("检测");
							}
							if (sa.getServicetype().equals("sj")) {
								child2.setBackgroundResource(R.drawable.es_calendar_sj);
								child3.setText("试驾");
							}
							child4.setText("提醒：未开启");
							child5.setVisibility(View.VISIBLE);
							child_container.addView(childItem);
						}
					}
				}
			}
		});
	}

	/**
	 * 获得指定月份的服务订单数据
	 */
	protected void getOrderByMonth() {
		new Thread() {
			public void run() {
				super.run();
				// Locking on the fragment lets only one request run at a time when month buttons
				// are pressed quickly.
				synchronized (EsAppointmentFragment.this) {
					// 发起请求，得到服务订单数据
					Map<String, String> params = new HashMap<String, String>();
					String monthStr = calV.getShowMonth();
					// Pads the month so the query uses year-MM, for example "3" is sent as "03".
					if (monthStr.length() == 1) {
						monthStr = "0" + monthStr;
					}
					params.put("esSprAppointment.appointmentdate",
							calV.getShowYear() + "-" + monthStr);
					params.put("esSprAppointment.memberid",
							esSpcMemeber.getMemberid());
					CommonRequest request = new CommonRequest(
							"App/EsSprController/queryEsSprAppointmentMonth.json", params,
							EsMyResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						// The null-response and exception paths both post -2 and leave orderList
						// unchanged; only a successful call replaces it and posts 0.
						if (null == response) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							orderList = response.getEsSprAppointmentListMonth();
							mHandler.sendEmptyMessage(0);
						}

					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}
}
