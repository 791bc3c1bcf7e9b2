/*
 * Draws each calendar cell as a centred TextView from the day maps that ClanderAdapter fills,
 * looking up the cell's yyyy-MM-dd date in the map of notes. Marked days get a yellow background
 * with their notes under the number, and days outside the month are grey.
 */
package com.ui.demo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.util.DensityUtil;
import com.widget.clander.ClanderAdapter;

import java.util.List;
import java.util.Map;

/** Draws each day's number; the dates that the map names are marked with their notes. */
public class MyClanderAdapter extends ClanderAdapter {

	private final Context context;
	private final Map<String, List<String>> marks;

	public MyClanderAdapter(Context context, Map<String, List<String>> marks) {
		this.context = context;
		this.marks = marks;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid passes one; every property is set again below, so
		// nothing of its earlier day stays.
		TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setMinHeight(DensityUtil.dp2px(context, 40));
		Map<String, Object> day = days.get(position);
		List<String> notes = marks.get(day.get("date"));
		cell.setText(day.get("day") + (notes != null ? "\n" + notes : ""));
		cell.setTextColor((Boolean) day.get("inMonth") ? Color.BLACK : Color.GRAY);
		// Setting the background on every cell clears the yellow of a recycled marked cell reused
		// for an unmarked day.
		cell.setBackgroundColor(notes != null ? Color.rgb(0xFF, 0xE0, 0x82) : Color.TRANSPARENT);
		return cell;
	}
}
