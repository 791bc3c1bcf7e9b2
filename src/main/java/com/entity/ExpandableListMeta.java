/*
 * Stores expandable-list data as an ordered list of group names plus a map from each name to its
 * child list; position lookups go from index to name to list. Group names must be unique, since
 * two groups with one name would share one child list.
 */
package com.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data of an expandable list: the group (parent) names in order, and each group's children
 * under its name.
 */
public class ExpandableListMeta {

	public ArrayList<String> parentNames = new ArrayList<String>();
	public HashMap<String, ArrayList<Object>> childNames = new HashMap<String, ArrayList<Object>>();

	public ArrayList<String> getParentNames() {
		return parentNames;
	}

	public void setParentNames(ArrayList<String> parentNames) {
		this.parentNames = parentNames;
	}

	public HashMap<String, ArrayList<Object>> getChildNames() {
		return childNames;
	}

	public void setChildNames(HashMap<String, ArrayList<Object>> childNames) {
		this.childNames = childNames;
	}

	/**
	 * An out-of-range id throws IndexOutOfBoundsException.
	 */
	public String getParentNameByID(int id) {
		return parentNames.get(id);
	}

	public Object getChildNameByID(int parentID, int childID) {
		return getChildsByID(parentID).get(childID);
	}

	public int getParentNamesSize() {
		return parentNames.size();
	}

	/**
	 * A group name with no map entry gives a null list, so this and the other position lookups
	 * then throw NullPointerException.
	 */
	public int getChildNamesSizeByParentID(int parentID) {
		return getChildsByID(parentID).size();
	}

	public ArrayList<Object> getParentChilds(String parent) {
		return childNames.get(parent);
	}

	public ArrayList<Object> getChildsByID(int parentID) {
		return childNames.get(parentNames.get(parentID));
	}

	/**
	 * childID is an int, so this removes by index, not by value.
	 */
	public void removeChildByID(int parentID, int childID) {
		getChildsByID(parentID).remove(childID);
	}

	/** Removes the group and all its children. */
	public void removeChildByParent(String parent) {
		// Removes only the first group with this name; later groups shift down one index, and
		// positions already stored in their items are not changed.
		parentNames.remove(parent);
		childNames.remove(parent);
	}
}
