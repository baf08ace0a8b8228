/*
 * Collects a top-up amount and sends it on to the payment picker. The delete and next-step buttons
 * share one click handler, which tells them apart by integer view tags. Next-step rejects an empty
 * field, disables itself and starts EsSelectPaymentActivity for a result. It passes the amount,
 * the stored member id, pay type "2" and the request code. Whatever comes back, this screen then
 * closes with result 120.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.util.Tool;

public class EsRechargeActivity extends BaseActivity implements View.OnClickListener  {
	
	private EditText  amountText;
	
	private static final int  DEL_AMOUNT_TAG = 1;
	
	private static final int  NEXT_STEP_TAG = 2;
	
	private ImageButton delBtn;
	
	private TextView nextstepBtn;
	
	private EsRechargeActivity instance = this;
	
	/**
	 * Used twice: as the "target" extra and as the request code given to startActivityForResult.
	 */
	private int target = 130;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}


	private void init() {
		mTitle.setText("余额充值");
		mInflater.inflate(R.layout.es_activity_recharge, mContentView);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		
		mLeftButtonNew.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		delBtn = (ImageButton) findViewById(R.id.es_recharge_delbtn);
		delBtn.setTag(DEL_AMOUNT_TAG);
		delBtn.setOnClickListener(this);
		nextstepBtn = (TextView)findViewById(R.id.es_recharge_nextstepbtn);
		nextstepBtn.setTag(NEXT_STEP_TAG);
		nextstepBtn.setOnClickListener(this);
		amountText = (EditText)findViewById(R.id.es_recharge_amount);
	}


	@Override
	public void onClick(View v) {
		
		// The tags set in init are Integers, so String.valueOf then parseInt gives back 1 or 2; a
		// view with no tag would give "null" and parseInt would throw NumberFormatException.
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		switch (tagint) {
		case DEL_AMOUNT_TAG:
			amountText.setText("");
			break;
		case NEXT_STEP_TAG:
		    // Only the exact empty string is stopped; any other text, spaces included, goes on
		    // unchanged as the "price" string.
		    if ("".equals(amountText.getText().toString())) {
				Toast.makeText(instance, "请输入充值金额", Toast.LENGTH_SHORT).show();
			}else {
				// Disabling the button keeps a second tap from starting another payment screen.
				Tool.disableBtn(mContentView.findViewById(R.id.es_recharge_nextstepbtn)); 
				Intent in = new Intent();
				in.setClass(instance, EsSelectPaymentActivity.class);
				in.putExtra("price", amountText.getText().toString());
				// The business key is the member id of the object saved under "esLoginMsg", the
				// same key EsRegisteActivity writes after sign-up and login.
				in.putExtra("businesskey", ((EsSpcMemeber)SharedPreferencesUtil.getObject(this, "esLoginMsg")).getMemberid());
				in.putExtra("paytype", "2");////充值
				in.putExtra("target", target);
				instance.startActivityForResult(in, target);
				
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode, resultCode and data are not read, so any return, a cancel included, ends
		// this screen with result 120 and an empty intent.
		Intent in = new Intent();
		setResult(120, in);
		instance.finish();
	}

}
