/*
 * Receives check changes forwarded from CheckBoxExpandableListViewAdapter rows; the SettingItem is
 * read from the button's tag.
 */
package com.interfaces;

import android.widget.CompoundButton;

/** Told when the check box of a row in a CheckBoxExpandableListView changes; its tag is the row's item. */
public interface OnChildCheckedChangeListener {

	void OnChildCheckedChange(CompoundButton buttonView, boolean isChecked);
}
