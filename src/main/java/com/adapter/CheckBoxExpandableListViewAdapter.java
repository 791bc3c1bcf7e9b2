/*
 * Binds a SettingGroupMenu to an expandable list, building every view in code. Group headers are
 * padded TextViews. Each child row is a LinearLayout of icon, title and check box, reused through
 * a ChildViewHolder kept as the row's tag. getChildView casts every child to SettingItem, so the
 * menu's child lists must hold SettingItem objects. A check-box change is forwarded to the parent
 * list through dispatchChildCheckedChange, so the parent must be a CheckBoxExpandableListView.
 * Each row's background selector is chosen by the row's place among its siblings.
 */
package com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.entity.SettingGroupMenu;
import com.entity.SettingItem;
import com.util.DensityUtil;
import com.util.StateListDrawableUtil;
import com.widget.CheckBoxExpandableListView;

/**
 * Shows a SettingGroupMenu: a header per group, and per row its icon and title; rows of type 1
 * carry a check box whose tag is the row's SettingItem. Each row's background follows its place
 * in the group.
 */
public class CheckBoxExpandableListViewAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final SettingGroupMenu menu;

	/** The handler is the caller's; the rows send it nothing. */
	public CheckBoxExpandableListViewAdapter(Context context, SettingGroupMenu menu, Handler handler) {
		this.context = context;
		this.menu = menu;
	}

	/**
	 * Holds a row's views so a recycled row is rebound without rebuilding them; settingItem points
	 * at the item the row shows now and changes on every rebind.
	 */
	public static class ChildViewHolder {
		ImageView icon;
		TextView title;
		CheckBox checkBox;
		SettingItem settingItem;

		public SettingItem getSettingItem() {
			return settingItem;
		}
	}

	public int getGroupCount() {
		return menu.getParentNamesSize();
	}

	public int getChildrenCount(int groupPosition) {
		return menu.getChildNamesSizeByParentID(groupPosition);
	}

	public Object getGroup(int groupPosition) {
		return menu.getParentNameByID(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return menu.getChildNameByID(groupPosition, childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled header is used as it is, so convertView must be a TextView made by this
		// method; padding and text are set again on every call.
		TextView header = convertView != null ? (TextView) convertView : new TextView(context);
		int padding = DensityUtil.dp2px(context, 8);
		header.setPadding(padding, padding, padding, padding);
		header.setText(menu.getParentNameByID(groupPosition));
		return header;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			final ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinimumHeight(DensityUtil.dp2px(context, 48));
			holder = new ChildViewHolder();
			holder.icon = new ImageView(context);
			holder.title = new TextView(context);
			holder.checkBox = new CheckBox(context);
			// A focusable child in a list row keeps the row from getting clicks, so the box is
			// made unfocusable and row taps still reach the list.
			holder.checkBox.setFocusable(false);
			row.addView(holder.icon);
			// Width 0 with weight 1 gives the title all the space left between the icon and the
			// check box.
			row.addView(holder.title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(holder.checkBox);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The cast fails with ClassCastException if the menu holds anything but SettingItem for
		// this position.
		SettingItem item = (SettingItem) getChild(groupPosition, childPosition);
		holder.settingItem = item;
		holder.icon.setImageResource(item.icon);
		holder.title.setText(item.title);
		// The old listener is removed before setChecked, so restoring the new item's state on a
		// recycled row does not fire a change as if the user had ticked the box.
		holder.checkBox.setOnCheckedChangeListener(null);
		// The tag is how listeners learn which item changed, because the row view itself is
		// reused.
		holder.checkBox.setTag(item);
		holder.checkBox.setChecked(item.isChecked);
		// Only type 1 shows the box; for other types it is hidden but still bound and still gets a
		// listener.
		holder.checkBox.setVisibility(item.type == 1 ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind and casts parent only when a change happens, so a
		// wrong parent type shows up only on the first tick.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((CheckBoxExpandableListView) parent).dispatchChildCheckedChange(buttonView, isChecked);
			}
		});
		convertView.setBackgroundDrawable(background(childPosition, getChildrenCount(groupPosition)));
		return convertView;
	}

	/**
	 * Picks the selector by place. A lone child gets the normal one; otherwise the first gets top,
	 * the last bottom and the rest middle. For example, with 3 children, positions 0, 1 and 2 get
	 * top, mid and bottom. The count test comes first so a single row is not drawn as a top row.
	 */
	private Drawable background(int childPosition, int childCount) {
		if (childCount == 1) {
			return StateListDrawableUtil.normolSelector(context, true);
		} else if (childPosition == 0) {
			return StateListDrawableUtil.topSelector(context, true);
		} else if (childPosition == childCount - 1) {
			return StateListDrawableUtil.buttomSelector(context, true);
		}
		return StateListDrawableUtil.midSelector(context, true);
	}
}
