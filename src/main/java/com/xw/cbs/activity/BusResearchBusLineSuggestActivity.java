/*
 * Edits a free-text bus line suggestion and returns it to the caller. The text box is prefilled
 * from the SUGGEST extra. If the text passes the length check, the submit button sets result code
 * ResearshActivity.SUGGEST with the text under SUGGEST and closes the screen.
 */
package com.xw.cbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalor.RentBus.R;

public class BusResearchBusLineSuggestActivity extends Activity implements
		View.OnClickListener {


	private TextView titleBar_left_tv, titleBar_title_tv, titleBar_right_tv;
	private EditText bz_bus_r_busline_et;

	private String suggest = "";

	private Button bz_bus_r_busline_btn;
	private BusResearchBusLineSuggestActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bz_bus_r_busline_edit_layout);
		context = this;

		// getIntentDatas must run before getDatas, and getDatas writes suggest into the text box
		// only after initViews has found it.
		getIntentDatas();
		initViews();
		getDatas();

	}

	private void getDatas() {
		titleBar_title_tv.setText(getString(R.string.bz_bus_r_bus_line_title));
		bz_bus_r_busline_et.setText(suggest + "");
	}

	private void getIntentDatas() {
		if (getIntent().getExtras().containsKey("SUGGEST")) {
			suggest = getIntent().getStringExtra("SUGGEST");
		}
	}

	private void initViews() {
		titleBar_left_tv = (TextView) findViewById(R.id.titleBar_left_tv);
		titleBar_title_tv = (TextView) findViewById(R.id.titleBar_title_tv);
		titleBar_right_tv = (TextView) findViewById(R.id.titleBar_right_tv);

		bz_bus_r_busline_et = (EditText) findViewById(R.id.bz_bus_r_busline_et);
		bz_bus_r_busline_btn = (Button) findViewById(R.id.bz_bus_r_busline_btn);

		// 设置点击事件
		titleBar_left_tv.setOnClickListener(this);
		titleBar_right_tv.setOnClickListener(this);
		bz_bus_r_busline_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBar_left_tv:
			// Closing from the title bar sets no result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.bz_bus_r_busline_btn:
			saveSug();

		default:
			break;
		}

	}

	// 判断多行文本是否符合要求
	private void saveSug() {

		String long_words = bz_bus_r_busline_et.getText().toString();

		// 长度判断
		if (TextUtils.isEmpty(long_words) || long_words.length() < 10
				|| long_words.length() > 100) {
			Toast.makeText(context,
					this.getString(R.string.bz_bus_r_busline_length_error),
					Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent();
			intent.setClass(context, ResearshActivity.class);
			intent.putExtra("SUGGEST", long_words);
			setResult(ResearshActivity.SUGGEST, intent);

			finish();

		}

	}
}
