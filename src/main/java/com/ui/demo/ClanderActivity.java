/*
 * Demo screen for ClanderView. It builds a map from date strings to lists of notes, wraps the map
 * in MyClanderAdapter and gives that to the view. Taps are handled in two places: the AdapterView
 * listener toasts the clicked item's map, and the ClanlerLinstener callback toasts the view's
 * current position date, week and year-month-day.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tallalor.RentBus.R;
import com.widget.clander.ClanderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanderActivity extends Activity implements ClanderView.ClanlerLinstener{
	private ClanderView mClanderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_decor_include);
		mClanderView = (ClanderView)findViewById(com.belrero.pay.R.integer.hideAnimTime);
		Map<String, List<String>> marks = new HashMap<String, List<String>>();
		String[] dates = new String[]{"2014-07-01","201-06-01","2014-08-03"};
		List<String> notes = null;
		// Each date key gets dates.length*5 copies of "7-" plus its index. With three dates that
		// is 15 notes per key, for example fifteen "7-0" entries for the first date.
		for(int i=0;i<dates.length;i++){
			notes = new ArrayList<String>();
			for(int j=0;j<dates.length*5;j++){
				notes.add("7-"+i);
			}
			marks.put(dates[i], notes);
		}
		MyClanderAdapter myClanderAdapter=  new MyClanderAdapter(this, marks);
		mClanderView.setClanderAdapter(myClanderAdapter);
		mClanderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unchecked cast: the adapter's items are expected to be Map<String, Object>.
				Map<String, Object> day = (Map<String, Object>)parent.getItemAtPosition(position);
				
				Toast.makeText(ClanderActivity.this, day.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The left and right button callbacks are required by ClanlerLinstener and do nothing here.
	 */
	@Override
	public void setLeftBtnListener() {

	}

	@Override
	public void setRightBtnListener() {

	}

	@Override
	public void setClanderOnItemClickListener() {
		Toast.makeText(this, mClanderView.getPositionDate()+"    "+ mClanderView.getPositionWeek()+"     "+mClanderView.getPositionYear()+""+"-"+mClanderView.getPositionMonth()+"-"+mClanderView.getPositionDay(), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
