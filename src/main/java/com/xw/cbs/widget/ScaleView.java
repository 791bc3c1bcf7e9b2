/*
 * A plain View subclass with only the context constructor; it adds no drawing.
 */
package com.xw.cbs.widget;

import android.content.Context;
import android.view.View;

/**
 * 地图比例尺
 */
public class ScaleView extends View {

	public ScaleView(Context context) {
		super(context);
	}
}
