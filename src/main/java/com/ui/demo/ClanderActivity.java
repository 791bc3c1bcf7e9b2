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
		Map<String, List<String>> mData = new HashMap<String, List<String>>();
		String[] mDate = new String[]{"2014-07-01","201-06-01","2014-08-03"};
		List<String> mlt = null;
		for(int i=0;i<mDate.length;i++){
			mlt = new ArrayList<String>();
			for(int j=0;j<mDate.length*5;j++){
				mlt.add("7-"+i);
			}
			mData.put(mDate[i], mlt);
		}
		MyClanderAdapter myClanderAdapter=  new MyClanderAdapter(this, mData);
		mClanderView.setClanderAdapter(myClanderAdapter);
		mClanderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> mMap = (Map<String, Object>)parent.getItemAtPosition(position);
				
				Toast.makeText(ClanderActivity.this, mMap.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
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
