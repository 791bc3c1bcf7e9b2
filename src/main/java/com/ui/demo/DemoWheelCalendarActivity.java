/*
 * Demo of two DateWheelCalendar views. The first wheel starts thirty minutes before now. A button
 * shows both chosen times in one toast, formatted as yyyy-MM-dd HH:mm. Both wheels report changes
 * to onTimeChanged, which branches by view id but takes no action in either branch.
 */
package com.ui.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tallalor.RentBus.R;
import com.wheel.calendar.DateWheelCalendar;

public class DemoWheelCalendarActivity extends Activity implements View.OnClickListener, DateWheelCalendar.OnTimeChangedListener{
 private ToastShow toastShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_tabbar);

		wheel_calendar=(DateWheelCalendar) this.findViewById(R.id.wheel_calendar);
		wheel_calendar2=(DateWheelCalendar) this.findViewById(R.id.wheel_calendar2);
	
		
		
		// 1000*60*30 is 1,800,000 ms, or 30 minutes. It is computed as an int, well within range,
		// then subtracted from the long clock value.
		wheel_calendar.setTime(System.currentTimeMillis()-1000*60*30);
		wheel_calendar.setOnTimeChangedListener(this);
		wheel_calendar2.setOnTimeChangedListener(this);
		
		btn_get_time=(Button) this.findViewById(R.id.btn_get_time);
		btn_get_time.setOnClickListener(this);
		toastShow = new ToastShow(this);
	}

	private DateWheelCalendar wheel_calendar;
	private DateWheelCalendar wheel_calendar2;
	
	private Button btn_get_time;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.btn_get_time:
			// Both getTime values are formatted as milliseconds: the first wheel's date and time
			// go on the first line and the second wheel's on the next.
			toastShow.toastShow(DateFormat.format("yyyy-MM-dd HH:mm", wheel_calendar.getTime()) + "\n"
					+ DateFormat.format("yyyy-MM-dd HH:mm", wheel_calendar2.getTime()));
			break;
		}
	}

	@Override
	public void onTimeChanged(DateWheelCalendar v, long time) {
		// Dispatches on which wheel fired, since both share this listener.
		int id=v.getId();
		switch (id) {
		
		case R.id.wheel_calendar:
			
			
			break;

		case R.id.wheel_calendar2:
			
			
			break;
		}
		
		
		
		
	}

	/**
	 * Reuses one Toast: the first call creates it and later calls only replace its text, so clicks
	 * do not build a new Toast each time.
	 */
	public class ToastShow{

		private Toast toast = null;
		private Context context;
		
		public ToastShow(Context context) {
			this.context = context;
		}
		
		public void toastShow(String text){
			if(toast == null){
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}else{
				toast.setText(text);
			}
			toast.show();
		}
		
	}

}
