/*
 * Builds list-row backgrounds: each public pair of methods fixes which ends of the row round, its
 * two-argument form defaulting to bordered, and all reach one selector builder. That builder makes
 * a pressed and a default GradientDrawable with the same corner radii and registers the pressed
 * one first so it wins whenever the row is pressed.
 */
package com.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds for the rows of a grouped list: the top row, middle rows, the bottom row and a row
 * that stands alone. Each is white, and light blue while pressed; rounded rows round their outer
 * corners, bordered rows get a grey line.
 */
public final class StateListDrawableUtil {

	private static final int NORMAL = Color.WHITE;
	private static final int PRESSED = Color.rgb(0xB3, 0xDD, 0xF2);
	private static final int BORDER = Color.rgb(0xC8, 0xC8, 0xC8);

	private StateListDrawableUtil() {
	}

	public static StateListDrawable topSelector(Context context, boolean rounded) {
		return topSelector(context, rounded, true);
	}

	public static StateListDrawable topSelector(Context context, boolean rounded, boolean bordered) {
		// Top row: only the top corners round.
		return selector(context, rounded, bordered, true, false);
	}

	public static StateListDrawable midSelector(Context context, boolean rounded) {
		return midSelector(context, rounded, true);
	}

	public static StateListDrawable midSelector(Context context, boolean rounded, boolean bordered) {
		return selector(context, rounded, bordered, false, false);
	}

	public static StateListDrawable buttomSelector(Context context, boolean rounded) {
		return buttomSelector(context, rounded, true);
	}

	public static StateListDrawable buttomSelector(Context context, boolean rounded, boolean bordered) {
		return selector(context, rounded, bordered, false, true);
	}

	public static StateListDrawable normolSelector(Context context, boolean rounded) {
		return normolSelector(context, rounded, true);
	}

	public static StateListDrawable normolSelector(Context context, boolean rounded, boolean bordered) {
		// A row standing alone rounds both its top and bottom corners.
		return selector(context, rounded, bordered, true, true);
	}

	private static StateListDrawable selector(Context context, boolean rounded, boolean bordered,
			boolean roundTop, boolean roundBottom) {
		// 8dp when rounded, e.g. 16 px at density 2.0; when rounded is false every corner stays
		// square whatever the row's position.
		float radius = rounded ? DensityUtil.dp2px(context, 8) : 0;
		float top = roundTop ? radius : 0;
		float bottom = roundBottom ? radius : 0;
		// GradientDrawable reads x/y pairs clockwise from top-left: top-left, top-right,
		// bottom-right, bottom-left, so the first four values shape the top corners and the last
		// four the bottom ones.
		float[] radii = { top, top, top, top, bottom, bottom, bottom, bottom };
		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable uses the first state set that matches; the pressed entry must come
		// before the empty set, which matches any state.
		selector.addState(new int[] { android.R.attr.state_pressed },
				shape(context, PRESSED, radii, bordered));
		// The empty state set is the fallback for every state other than pressed.
		selector.addState(new int[0], shape(context, NORMAL, radii, bordered));
		return selector;
	}

	private static GradientDrawable shape(Context context, int color, float[] radii, boolean bordered) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadii(radii);
		if (bordered) {
			// A 1dp grey stroke, e.g. 2 px at density 2.0, drawn along the same rounded outline.
			shape.setStroke(DensityUtil.dp2px(context, 1), BORDER);
		}
		return shape;
	}
}
