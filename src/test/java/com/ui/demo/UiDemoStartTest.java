/*
 * Starts the hosts, launches LoadingCheckActivity and prints the splash's texts and the latest
 * toast. It then checks that the splash hands over to DemoActivity and prints what that screen
 * shows.
 */
package com.ui.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ui.Screens;

import hosts.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The UI demo's start: starts the stand-ins and the launcher LoadingCheckActivity, prints what
 * each screen holds; with no update it goes on to the demo list.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDemoStartTest {

	@Test
	public void splashWithoutUpdateOpensTheDemoList() {
		Hosts.startAll();
		LoadingCheckActivity splash = Robolectric.buildActivity(LoadingCheckActivity.class).setup().get();
		// Printed before the wait, while the splash still shows its own views.
		System.out.println("LoadingCheckActivity: " + Screens.texts(splash.getWindow().getDecorView()));
		Screens.waitFor(splash::isFinishing);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(splash).getNextStartedActivity();
		// When no update is found, the next screen is the demo list, which is then built from the
		// same intent.
		assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, next).setup().get();
		System.out.println("DemoActivity: " + Screens.texts(demo.getWindow().getDecorView()));
	}
}
