/*
 * Binds a list of appointment entities to order rows showing a type icon, title, shop name, date,
 * price, status, a QR-code link and a pay button. getView inflates a row once and caches its views
 * in a ViewHolder stored as the row's tag, and setConvertView refills those views from the entity
 * at that position on every call. The pay button starts EsSelectPaymentActivity for a result, so
 * the context passed to the constructor must be an EsOrderActicity or the click throws
 * ClassCastException.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.R;
import com.drarerel.activity.EsOrderActicity;
import com.drarerel.activity.EsQRImageActivity;
import com.drarerel.activity.EsSelectPaymentActivity;
import com.drarerel.util.Tool;

import java.util.ArrayList;

public class EsOrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<EsSprAppointment> mDataModels;
	private Context curContext;
	/**
	 * Serves as both the request code for startActivityForResult and the "target" extra, so the
	 * result for 132 can be matched to this screen.
	 */
	private int target = 132;

	public EsOrderAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDataModels = new ArrayList<EsSprAppointment>();
		curContext = context;
	}

	@SuppressWarnings("unchecked")
	public void setData(ArrayList<EsSprAppointment> data) {
		// The clone is shallow. Later adds or removes on the caller's list are not seen, but the
		// entity objects are shared. A null argument throws NullPointerException.
		mDataModels = (ArrayList<EsSprAppointment>) data.clone();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_orderdetail_item, null);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_text1);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_text2);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_text3);
			holder.text4 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_text4);
			holder.text5 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_item_status);
			holder.text6 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_item_pay);
			holder.text7 = (TextView) convertView
					.findViewById(R.id.es_orderdetail_item_ewm);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.es_car_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row is taken from the current list at bind time, so a position past the end of a
		// list swapped by setData throws IndexOutOfBoundsException.
		final EsSprAppointment entity = mDataModels.get(position);
		setConvertView(holder, entity);
		return convertView;
	}
	private void setConvertView(ViewHolder holder, final EsSprAppointment entity) {
		holder.text2.setText(entity.getShopname());
		
		// Servicetype must be non-null. Only "wx" and "by" set the icon, title and date. A "wx"
		// order with a null or empty date shows a waiting message instead.
		if(entity.getServicetype().equals("wx")){
			holder.img1.setBackgroundResource(R.drawable.es_order_wx);
			holder.text1.setText("维修订单");
			if(entity.getAppointmentdate()!=null&&!"".equals(entity.getAppointmentdate())){
				holder.text3.setText(entity.getAppointmentdate());
			}else{
				holder.text3.setText("正在为您预约，请耐心等待");
			}
			
		}
		if(entity.getServicetype().equals("by")){
			holder.img1.setBackgroundResource(R.drawable.es_order_by);
			holder.text1.setText(entity.getPkgname());
			holder.text3.setText(entity.getAppointmentdate());
		}
		// The listener is replaced on each bind, so a recycled row opens the QR screen with the
		// bizcode and type of the entity now shown, not the one first bound.
		holder.text7.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.setClass(curContext, EsQRImageActivity.class);
				in.putExtra("qrcode", entity.getBizcode());
				in.putExtra("type", entity.getServicetype());
				curContext.startActivity(in);
			}
		});
		
		// Price rule: receivables "0" means not quoted. Otherwise a non-"0" paystatus shows
		// receivables. If paystatus is "0" the row shows incomesprice. For example, receivables
		// "120" with paystatus "0" shows ￥ followed by incomesprice, not ￥120.
		if("0".equals(entity.getReceivables())){
			holder.text4.setText("未报价");
		}else if(!"0".equals(entity.getPaystatus())){
			holder.text4.setText("￥"+entity.getReceivables());
		}else{
			holder.text4.setText("￥"+entity.getIncomesprice());
		}
		
		// The status checks run in sequence, and a later match overwrites an earlier one. The
		// first four use "x".equals and tolerate null, but the "01" and "02" checks call equals on
		// the status, so appstatus must be non-null.
		if("0".equals(entity.getAppstatus())) {
			holder.text5.setText("预约");
		}
		if("1".equals(entity.getAppstatus())) {
			holder.text5.setText("预约已确认");
		}	
		if("2".equals(entity.getAppstatus())) {
			holder.text5.setText("确认到店");
		}	
		if("3".equals(entity.getAppstatus())) {
			holder.text5.setText("取消预约");
		}
		
		if(entity.getAppstatus().equals("01")){
			holder.text5.setText("进行中");
		}
		if(entity.getAppstatus().equals("02")){
			holder.text5.setText("已完成");
		}
		
		// The label is reset to "付款" on each bind. The click handler acts only while the label
		// still reads exactly that.
		holder.text6.setText("付款");
		// A row is payable only when paystatus is "0" and a price has been quoted, meaning
		// receivables is not "0". Paystatus must be non-null.
		if(entity.getPaystatus().equals("0")&&!"0".equals(entity.getReceivables())){
			holder.text6.setBackgroundResource(R.drawable.es_homebtn_selector);
			holder.text6.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Appointmentid goes out as "businesskey" with paytype "1", and the result
					// comes back to the activity under request code target.
					TextView t=(TextView)arg0;
					if(t.getText().equals("付款")){
						Tool.disableBtn(arg0);
						Intent in=new Intent();
						in.setClass(curContext, EsSelectPaymentActivity.class);
						in.putExtra("paytype", "1");
						in.putExtra("businesskey", entity.getAppointmentid());
						in.putExtra("target", target);
						((EsOrderActicity)curContext).startActivityForResult(in, target);
					}
				}
			});
		}else{
			holder.text6.setBackgroundResource(R.drawable.es_order_greybtn);
			// recycled rows must not keep the pay listener of another order
			holder.text6.setOnClickListener(null);
		}
	}
	/**
	 * Caches the row's seven text views and one image view so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
		ImageView img1;
	}
}
