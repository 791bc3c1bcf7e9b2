/*
 * Adds settings groups so that each SettingItem records its group name and its group and row
 * indices.
 */
package com.entity;

import java.util.ArrayList;
import java.util.Arrays;

/** The groups of a settings list, each with its rows. */
public class SettingGroupMenu extends ExpandableListMeta {

	/** Adds a group with its rows; each row learns its group and its place. */
	public void addParentAndChilds(String parent, SettingItem... childs) {
		for (int i = 0; i < childs.length; i++) {
			childs[i].groupName = parent;
			// The size before the add is the new group's index; e.g. with 2 groups present, the
			// new group's rows get 2.
			childs[i].groupPosition = parentNames.size();
			childs[i].childPosition = i;
		}
		parentNames.add(parent);
		// A new ArrayList copies the fixed-size Arrays.asList view, so removeChildByID can shrink
		// the group later.
		childNames.put(parent, new ArrayList<Object>(Arrays.asList(childs)));
	}
}
