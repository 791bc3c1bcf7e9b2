/*
 * Builds in code a header with previous and next buttons, a Sunday-first row of weekday labels and
 * a seven-column grid fed by a ClanderAdapter. The month Calendar is moved by showMonth, which
 * also retitles and refills the adapter; a ClanlerLinstener found as the Context is told after
 * each button and each day click. A clicked day's map is kept in position, which the getPosition
 * getters read, so they need a click first.
 */
package com.widget.clander;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

/**
 * A month grid with buttons for the previous and the next month. A hosting activity that is a
 * ClanlerLinstener hears of those buttons and of the chosen day, whose date the getPosition
 * getters give.
 */
public class ClanderView extends LinearLayout {

	public interface ClanlerLinstener {

		void setLeftBtnListener();

		void setRightBtnListener();

		void setClanderOnItemClickListener();
	}

	/**
	 * The month shown, starting at the current time; only its year and month reach the title and
	 * the adapter.
	 */
	private final Calendar month = Calendar.getInstance();
	private final TextView title;
	private final GridView grid;
	private ClanderAdapter adapter;
	private ClanlerLinstener linstener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private Map<String, Object> position;

	public ClanderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The hosting Context is taken as the listener only when it implements the interface;
		// otherwise button and day events are not relayed.
		if (context instanceof ClanlerLinstener) {
			linstener = (ClanlerLinstener) context;
		}
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button left = new Button(context);
		left.setText("<");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		Button right = new Button(context);
		right.setText(">");
		bar.addView(left);
		bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(right);
		addView(bar);

		LinearLayout weekdays = new LinearLayout(context);
		// Labels run Sunday first, matching the adapter's Sunday-first rows.
		for (String name : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			TextView weekday = new TextView(context);
			weekday.setText(name);
			weekday.setGravity(Gravity.CENTER);
			weekdays.addView(weekday, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(weekdays);

		grid = new GridView(context);
		grid.setNumColumns(7);
		addView(grid);

		left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The month moves before the listener is told, so the grid already shows the new
				// month when it runs.
				showMonth(-1);
				if (linstener != null) {
					linstener.setLeftBtnListener();
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMonth(1);
				if (linstener != null) {
					linstener.setRightBtnListener();
				}
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Stores the clicked day before notifying either listener, so both can call the
				// getPosition getters.
				position = (Map<String, Object>) parent.getItemAtPosition(index);
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, index, id);
				}
				if (linstener != null) {
					linstener.setClanderOnItemClickListener();
				}
			}
		});
		// Titles the current month; with no adapter yet the grid stays empty until
		// setClanderAdapter.
		showMonth(0);
	}

	private void showMonth(int months) {
		// Calendar.add carries into the year: December plus 1 gives January of the next year.
		month.add(Calendar.MONTH, months);
		// %<tm reuses the same argument, giving text such as 2024-03.
		title.setText(String.format("%tY-%<tm", month));
		if (adapter != null) {
			adapter.setMonth(month);
		}
	}

	/**
	 * Fills the adapter for the shown month before attaching it, so the grid gets its 42 days at
	 * once.
	 */
	public void setClanderAdapter(ClanderAdapter adapter) {
		this.adapter = adapter;
		adapter.setMonth(month);
		grid.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** The chosen day as yyyy-MM-dd. */
	public String getPositionDate() {
		return (String) position.get("date");
	}

	public String getPositionWeek() {
		return (String) position.get("week");
	}

	public int getPositionYear() {
		return (Integer) position.get("year");
	}

	public int getPositionMonth() {
		return (Integer) position.get("month");
	}

	public int getPositionDay() {
		return (Integer) position.get("day");
	}
}
