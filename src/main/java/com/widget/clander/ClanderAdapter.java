/*
 * Base grid adapter that fills a 42-item list of day maps for one month and leaves getView to
 * subclasses; setMonth rebuilds the list and notifies the grid.
 */
package com.widget.clander;

import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The days of the month a ClanderView shows, six weeks from the Sunday on or before the 1st. Each
 * item is a map: "date" (yyyy-MM-dd), "year", "month" (1-12), "day", "week" (the weekday's name)
 * and "inMonth". Subclasses draw the days.
 */
public abstract class ClanderAdapter extends BaseAdapter {

	protected final List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();

	/** Shows the month of the given day. */
	public void setMonth(Calendar month) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Weekday names follow the device language, while the date key uses Locale.US so lookups
		// by yyyy-MM-dd match.
		SimpleDateFormat week = new SimpleDateFormat("EEEE", Locale.getDefault());
		// Works on a clone, so the caller's Calendar keeps its day.
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back to the Sunday on or before the 1st: if the 1st is a Wednesday (4), it moves
		// back 1 - 4 = -3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		days.clear();
		// 42 cells are six weeks, enough for a 31-day month that starts on a Saturday, which needs
		// 37.
		for (int i = 0; i < 42; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("date", date.format(day.getTime()));
			item.put("year", day.get(Calendar.YEAR));
			item.put("month", day.get(Calendar.MONTH) + 1);
			item.put("day", day.get(Calendar.DAY_OF_MONTH));
			item.put("week", week.format(day.getTime()));
			// Only the month field is compared, so leading and trailing days of the neighbouring
			// months are marked out of month.
			item.put("inMonth", day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
			days.add(item);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return days.size();
	}

	public Object getItem(int position) {
		return days.get(position);
	}

	/**
	 * Ids are positions, since the day maps carry no id of their own.
	 */
	public long getItemId(int position) {
		return position;
	}
}
