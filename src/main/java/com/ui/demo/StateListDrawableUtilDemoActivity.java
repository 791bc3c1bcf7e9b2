/*
 * Shows two groups of four LinearLayouts whose backgrounds come from StateListDrawableUtil's top,
 * mid, buttom and normol selectors, assigned in that order from the first layout to the fourth.
 * The first group uses the three-argument overloads with both flags false, and the second uses the
 * two-argument overloads with true, so the two sets of backgrounds can be compared side by side.
 * Every layout gets this activity as its click listener, but onClick does nothing.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.entity.SettingGroupMenu;
import com.tallalor.RentBus.R;
import com.util.StateListDrawableUtil;

public class StateListDrawableUtilDemoActivity extends Activity implements
		View.OnClickListener {

	protected static final int UPDATE_DATA = 0;
	private SettingGroupMenu expandableMenu;

	/**
	 * handleMessage has only a default branch, so every message, UPDATE_DATA included, returns
	 * without effect.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must contain rg1–rg4 and rty1–rty4; if any lookup returns null, the
		// setBackgroundDrawable call on it throws.
		setContentView(R.layout.abc_action_bar_tab);

		// 第一组四个LinearLayout的背景选择器
		LinearLayout rgLayout1 = (LinearLayout) findViewById(R.id.rg1);
		LinearLayout rgLayout2 = (LinearLayout) findViewById(R.id.rg2);
		LinearLayout rgLayout3 = (LinearLayout) findViewById(R.id.rg3);
		LinearLayout rgLayout4 = (LinearLayout) findViewById(R.id.rg4);

		// The selector chosen matches each layout's position in its group: top, then mid, then
		// buttom, then normol for the last one.
		rgLayout1.setBackgroundDrawable(StateListDrawableUtil.topSelector(
				StateListDrawableUtilDemoActivity.this, false, false));
		rgLayout2.setBackgroundDrawable(StateListDrawableUtil.midSelector(
				StateListDrawableUtilDemoActivity.this, false, false));
		rgLayout3.setBackgroundDrawable(StateListDrawableUtil.buttomSelector(
				StateListDrawableUtilDemoActivity.this, false, false));
		rgLayout4.setBackgroundDrawable(StateListDrawableUtil.normolSelector(
				StateListDrawableUtilDemoActivity.this, false, false));

		// Setting a click listener also makes each layout clickable, which lets its state-list
		// background change to the pressed state when touched.
		rgLayout1.setOnClickListener(this);
		rgLayout2.setOnClickListener(this);
		rgLayout3.setOnClickListener(this);
		rgLayout4.setOnClickListener(this);

		// 第二组四个LinearLayout的背景选择器
		LinearLayout rg1 = (LinearLayout) findViewById(R.id.rty1);
		LinearLayout rg2 = (LinearLayout) findViewById(R.id.rty2);
		LinearLayout rg3 = (LinearLayout) findViewById(R.id.rty3);
		LinearLayout rg4 = (LinearLayout) findViewById(R.id.rty4);

		// The second group calls the two-argument overloads with true, in the same positional
		// order as the first group.
		rg1.setBackgroundDrawable(StateListDrawableUtil
				.topSelector(StateListDrawableUtilDemoActivity.this, true));
		rg2.setBackgroundDrawable(StateListDrawableUtil.midSelector(
				StateListDrawableUtilDemoActivity.this, true));
		rg3.setBackgroundDrawable(StateListDrawableUtil.buttomSelector(
				StateListDrawableUtilDemoActivity.this, true));
		rg4.setBackgroundDrawable(StateListDrawableUtil.normolSelector(
				StateListDrawableUtilDemoActivity.this, true));

		rg1.setOnClickListener(this);
		rg2.setOnClickListener(this);
		rg3.setOnClickListener(this);
		rg4.setOnClickListener(this);

	}

	/**
	 * Left empty on purpose: a click only triggers the pressed-state change of the background.
	 */
	@Override
	public void onClick(View v) {

	}
}
