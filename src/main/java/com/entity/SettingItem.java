/*
 * A settings row's data; its group name and positions are set only by SettingGroupMenu, in the
 * same package.
 */
package com.entity;

/** A row of a settings list: a title and an icon; rows of type 1 carry a check box. */
public class SettingItem {

	public String title;
	public int icon;
	public int type;
	public boolean isChecked;
	/**
	 * These are package-private and stay null or 0 until addParentAndChilds sets them.
	 */
	String groupName;
	int groupPosition;
	int childPosition;

	public SettingItem(String title, int icon) {
		// Type 0 rows get no visible check box in the adapter.
		this(title, icon, 0);
	}

	public SettingItem(String title, int icon, int type) {
		this.title = title;
		this.icon = icon;
		this.type = type;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}
}
