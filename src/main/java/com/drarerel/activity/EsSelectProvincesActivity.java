/*
 * Builds a province picker from the buttons already in the layout. init walks every row of
 * content_linearlayout after the first and gives each button in it a listener. The listener
 * returns that button's text as the "provinces" extra with result code 1000 and closes the screen.
 * The cancel button closes the screen without setting a result.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarerel.R;

public class EsSelectProvincesActivity extends Activity implements View.OnClickListener{
    private Button cancle_button;
    private LinearLayout content_linearlayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.es_activity_selectprovinces);
		init();
	}
	public void init(){
		cancle_button = (Button)findViewById(R.id.cancle_button);
		content_linearlayout = (LinearLayout)findViewById(R.id.content_linearlayout);
		cancle_button.setOnClickListener(this);
		LinearLayout linearlayout0;
		// Starts at index 1, so the first child of content_linearlayout gets no listeners. Every
		// later child must be a LinearLayout, and each of its children a Button, or the casts
		// fail.
		for(int i=1;i<content_linearlayout.getChildCount();i++){
			linearlayout0 = (LinearLayout) content_linearlayout.getChildAt(i);
			for(int j=0;j<linearlayout0.getChildCount();j++){
				Button button = (Button) linearlayout0.getChildAt(j);
				// The cancel button keeps the listener set just above (this) instead of returning
				// a province.
				if(button.getId()==R.id.cancle_button)
					continue;
				// The text is captured once, here, so the value returned is the label the button
				// had when init ran.
				final String provinces = button.getText().toString();
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("provinces",provinces);
						// Tapping a button labelled X returns result 1000 with provinces = X.
						setResult(1000, intent);
						EsSelectProvincesActivity.this.finish();
					}
				});
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_button:
			finish();
			break;
		default:
			break;
		}
	}

}
