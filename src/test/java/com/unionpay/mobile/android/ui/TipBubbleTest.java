/*
 * Builds a bare activity whose only content is the anchor view and passes it and a message to an
 * a. It then checks that b() is true after the call and that the message sits in the scroll view
 * at content child 1. Finally, b() must be false after content child 0 is clicked.
 */
package com.unionpay.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipBubbleTest {

	@Test
	public void showsOverAViewAndClosesFromItsCloseView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		a tip = new a(activity, "tip");

		tip.a(anchor, "请先安装银联支付控件");

		assertTrue(tip.b());
		ViewGroup content = (ViewGroup) tip.b.a().getContentView();
		TextView text = (TextView) ((ScrollView) content.getChildAt(1)).getChildAt(0);
		assertEquals("请先安装银联支付控件", text.getText().toString());
		content.getChildAt(0).performClick();
		assertFalse(tip.b());
	}
}
