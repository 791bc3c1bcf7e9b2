package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Replacement for the datetimepicker library (no registry serves it): a support DialogFragment
 * showing the platform date picker; OK hands the picked date to the listener.
 */
public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
	}

	private OnDateSetListener listener;
	private int year, month, day;
	private int minYear = 1900, maxYear = 2100;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.year = year;
		dialog.month = month;
		dialog.day = day;
		return dialog;
	}

	/** The platform picker gives no haptic ticks, so there is nothing to switch. */
	public void setVibrate(boolean vibrate) {
	}

	public void setYearRange(int minYear, int maxYear) {
		this.minYear = minYear;
		this.maxYear = maxYear;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Shows the platform DatePickerDialog in place of the library's own picker view, so its
		// look differs.
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
				new android.app.DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						year = y;
						month = m;
						day = d;
						listener.onDateSet(DatePickerDialog.this, y, m, d);
					}
				}, year, month, day);
		Calendar min = Calendar.getInstance();
		min.set(minYear, Calendar.JANUARY, 1);
		Calendar max = Calendar.getInstance();
		max.set(maxYear, Calendar.DECEMBER, 31);
		dialog.getDatePicker().setMinDate(min.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		return dialog;
	}
}
