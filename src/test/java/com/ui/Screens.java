/*
 * Helpers for Robolectric UI tests. waitFor pumps the main looper until a condition holds, texts
 * collects visible texts depth-first, and click finds a visible text and clicks it.
 */
package com.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the UI tests share: waiting for the UI thread, reading and clicking what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Runs the UI thread's messages until the condition holds (ten seconds at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs queued main-thread work each round, so results posted by background threads
			// reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The pause gives background threads time to post before the next round.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The texts that the view and its children show, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A visible TextView is taken as a leaf, and hidden views and their children add nothing.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Clicks the view that shows the text. */
	public static void click(View root, String text) {
		View view = find(root, text);
		assertTrue(text, view != null && view.performClick());
		// Runs what the click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// The search is depth-first, and the first visible view whose whole text matches wins.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
