/*
 * Shows the balance screen that PayUtil.queryBalance opens after a successful query, filling its
 * labels once from Intent string extras; the back button behaves like the system Back key.
 */
package com.belrero.upay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.pay.R;

public class UserBalanceActivity extends Activity {
	
	private Button button_back;
	
	private TextView tvName;
	private TextView tvBalance;
	private TextView tvBalance1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userbalance);
		init();
	}
	
	private void init(){
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserBalanceActivity.this.onBackPressed();
			}
		});
		
		tvName = (TextView) findViewById(R.id.tvName);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		tvBalance1 = (TextView) findViewById(R.id.tvBalance1);
		
		// If an extra is absent, getStringExtra gives null, and the concatenation below then shows
		// the text "null" after the label.
		String userid = getIntent().getStringExtra("userid");
		String wallet = getIntent().getStringExtra("wallet");
		// The available balance arrives under the "lockmoney" key because PayUtil.queryBalance
		// stores it there, so both sides must change that key together.
		String availablemoney = getIntent().getStringExtra("lockmoney");
		
		tvName.setText("欢迎您："+userid);
		tvBalance.setText("账户余额："+wallet);
		tvBalance1.setText("可用余额："+availablemoney);	
	}
}
