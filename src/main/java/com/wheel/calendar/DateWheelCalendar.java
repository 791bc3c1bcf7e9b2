/*
 * A horizontal row of five equally wide NumberPicker wheels: year 1970 to 2100, month, day, hour
 * and minute. setTime spreads a millisecond time onto the wheels and getTime rebuilds one from
 * them in the default time zone. Every wheel reports to onValueChange, which trims the day range
 * when year or month moves and then passes the new time to the listener.
 */
package com.wheel.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Wheels for year, month, day, hour and minute; it starts at the time now. */
public class DateWheelCalendar extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnTimeChangedListener {

		void onTimeChanged(DateWheelCalendar view, long time);
	}

	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnTimeChangedListener onTimeChangedListener;

	public DateWheelCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		year = wheel(1970, 2100);
		month = wheel(1, 12);
		day = wheel(1, 31);
		hour = wheel(0, 23);
		minute = wheel(0, 59);
		setTime(System.currentTimeMillis());
	}

	private NumberPicker wheel(int min, int max) {
		NumberPicker wheel = new NumberPicker(getContext());
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setOnValueChangedListener(this);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/**
	 * NumberPicker.setValue does not fire the change listener, so setting the time never notifies
	 * onTimeChangedListener.
	 */
	public void setTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day range is set before the day, since NumberPicker clamps a value above its
		// maximum: going to the 31st needs 31 allowed even if the wheel had shown February.
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minute.setValue(calendar.get(Calendar.MINUTE));
	}

	/** The wheels' time in milliseconds, to the minute. */
	public long getTime() {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so the result is always an exact minute.
		calendar.clear();
		// The month wheel is 1-12 while Calendar months start at 0.
		calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
		return calendar.getTimeInMillis();
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		this.onTimeChangedListener = listener;
	}

	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == year || picker == month) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// Reads the month's length from its 1st: 2024 February gives 29, and NumberPicker then
			// lowers a shown 31 to 29.
			calendar.set(year.getValue(), month.getValue() - 1, 1);
			day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		if (onTimeChangedListener != null) {
			onTimeChangedListener.onTimeChanged(this, getTime());
		}
	}
}
