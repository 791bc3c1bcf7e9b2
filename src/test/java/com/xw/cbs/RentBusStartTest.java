/*
 * Starts the launcher MainActivity with the server address set to BusBackEnd.ROOT. It builds one
 * line describing the web view's URL, the class behind each of the xw_user and xw_func JavaScript
 * bridges, and the three tab labels with the selected one marked. It prints that line and asserts
 * only the URL.
 */
package com.xw.cbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tallalor.RentBus.R;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.activity.MainActivity;
import com.xw.cbs.widget.CustomWebView;

import hosts.BusBackEnd;
import hosts.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The RentBus app's start: the stand-ins, then the launcher MainActivity; prints what its screen holds. */
@RunWith(RobolectricTestRunner.class)
public class RentBusStartTest {

	@Test
	public void start() {
		Hosts.startAll();
		GPSApplication.serverLoc = BusBackEnd.ROOT;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CustomWebView web = main.findViewById(R.id.mainWeb);
		StringBuilder screen = new StringBuilder("RentBus: web page ").append(web.getUrl()).append(", bridges");
		for (String name : new String[] { "xw_user", "xw_func" }) {
			// Robolectric's getJavascriptInterface gives null for a name that was never
			// registered, so a missing bridge shows up as a NullPointerException here.
			screen.append(' ').append(name).append('=').append(shadowOf(web).getJavascriptInterface(name).getClass().getSimpleName());
		}
		screen.append(", tabs");
		for (int id : new int[] { R.id.tab_index, R.id.tab_line_search, R.id.tab_personal_center }) {
			TextView tab = main.findViewById(id);
			screen.append(' ').append(tab.getText()).append(tab.isSelected() ? "(selected)" : "");
		}
		System.out.println(screen);
		// Only the URL is checked; the bridges and tabs are printed for a person to read.
		assertEquals("http://www.citybus.example:8090/wp2/index.html", web.getUrl());
	}
}
