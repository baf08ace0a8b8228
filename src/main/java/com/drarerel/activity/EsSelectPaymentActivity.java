/*
 * Shows payment methods for a charge in a full-width panel at the bottom of the screen. Price,
 * business key, pay type and request code are read from the launching intent, and
 * EsRechargeActivity sends all four. Alipay and WeChat Pay are always listed; a third balance
 * option is added unless paytype is "2". All five values and the list go to
 * EsSelectPaymentAdapter, and this activity handles no result itself.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import com.drarerel.R;
import com.drarerel.adapter.EsSelectPaymentAdapter;
import com.drarerel.pay.PaymentModel;

import java.util.ArrayList;
import java.util.List;

public class EsSelectPaymentActivity extends Activity {
	
	private List<PaymentModel> mListDatas;
	
	private EsSelectPaymentActivity instance = this;
	
	private ListView paymentListview;
	
	private EsSelectPaymentAdapter adapter;
	
	private String price;
	
	private String businesskey;
	
	private String paytype;
	
	private int target;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_activity_payment);
		init();
	}
	
	private void init() {
		
		businesskey = getIntent().getExtras().getString("businesskey");
		// getInt returns 0 when the "target" extra is missing.
		target = getIntent().getExtras().getInt("target");
		price = getIntent().getExtras().getString("price");
		mListDatas = new ArrayList<PaymentModel>();
		paytype = getIntent().getExtras().getString("paytype");
		PaymentModel model1 = new PaymentModel();
		model1.setPaymentlogo(R.drawable.es_payment_zfb);
		model1.setPaymentid("zfb");
		model1.setPaymentname("支付宝");
		PaymentModel model2 = new PaymentModel();
		model2.setPaymentlogo(R.drawable.es_payment_wx1);
		model2.setPaymentid("wx");
		model2.setPaymentname("微信支付");
		mListDatas.add(model1);
		mListDatas.add(model2);
		// With paytype "2" the list has two entries; any other value, null included, gives three,
		// since "2".equals(null) is false.
		if (!"2".equals(paytype)) {
			PaymentModel model3 = new PaymentModel();
			model3.setPaymentlogo(R.drawable.ic_launcher);
			model3.setPaymentid("ye");
			model3.setPaymentname("车管家余额支付");
			mListDatas.add(model3);
		}
		paymentListview = (ListView)findViewById(R.id.es_selectpayment_listview);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Same window setup as the car picker: full display width, half-strength dimming and
		// bottom gravity.
		p.width = (int) (d.getWidth() * 1.0);
		p.alpha = 1.0f;
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);
		// The price, pay type, business key and request code are passed through unchanged for the
		// adapter to use.
		adapter = new EsSelectPaymentAdapter(instance, price, paytype, businesskey, target);
		adapter.setData(mListDatas);
		adapter.notifyDataSetChanged();
		paymentListview.setAdapter(adapter);
	}
		
		

}
