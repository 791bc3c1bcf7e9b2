/*
 * Relays check-box changes from its rows to one settable listener; rows call
 * dispatchChildCheckedChange, which forwards only when a listener is set, so changes before
 * setOnChildCheckedChangeListener are dropped.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.interfaces.OnChildCheckedChangeListener;

/** An expandable list whose rows may carry a check box; it tells its listener of their changes. */
public class CheckBoxExpandableListView extends ExpandableListView {

	/**
	 * The one listener told of row check-box changes; setting another replaces it.
	 */
	private OnChildCheckedChangeListener onChildCheckedChangeListener;

	public CheckBoxExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChildCheckedChangeListener(OnChildCheckedChangeListener listener) {
		this.onChildCheckedChangeListener = listener;
	}

	/** Called by the rows' check boxes. */
	public void dispatchChildCheckedChange(CompoundButton buttonView, boolean isChecked) {
		if (onChildCheckedChangeListener != null) {
			onChildCheckedChangeListener.OnChildCheckedChange(buttonView, isChecked);
		}
	}
}
