/*
 * Opens DemoActivity and clicks its list entries by position, each of which either starts a screen
 * or pops a dialog. The open helper checks which activity class was started and then builds that
 * activity from the same intent. Each test then uses the screen once and reads the result from
 * toasts, views or dialogs. The entries map as 0 state list, 1 expandable list, 2 to 5 and 7
 * dialogs, 6 calendar, 8 wheels and 9 device info.
 */
package com.ui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.dialog.InputOkCancelDialog;
import com.dialog.OkCancleChooseDialog;
import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;
import com.dialog.SingleInputOkCancelDialog;
import com.tallalor.RentBus.R;
import com.ui.Screens;
import com.wheel.calendar.DateWheelCalendar;
import com.widget.clander.ClanderView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each entry of DemoActivity, opened as a user would and used once. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	/**
	 * Shared by open and the dialog test; the cast fails the test at once if the view found is not
	 * a ListView.
	 */
	private static ListView demoList(DemoActivity demo) {
		return (ListView) demo.findViewById(com.belrero.pay.R.integer.revealAnimTime);
	}

	private static <T extends Activity> T open(int entry, Class<T> screen) {
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// The entry index is passed as both position and id, so the demo's item listener sees the
		// same number either way.
		demoList(demo).performItemClick(null, entry, entry);
		Intent intent = shadowOf(demo).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started intent is reused to build the target activity, so it receives whatever
		// extras the demo put in.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void selectorRowsChangeWhenPressed() {
		View row = open(0, StateListDrawableUtilDemoActivity.class).findViewById(R.id.rg1);
		// Reads the solid color of whichever drawable the row's state list currently selects.
		int normal = ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
		// Pressing switches the state list to another item; an equal color would mean there is no
		// distinct pressed state.
		row.setPressed(true);
		assertNotEquals(normal, ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor());
	}

	@Test
	public void settingsListReportsCheckAndClick() {
		CheckBoxExpandableListViewDemoActivity screen = open(1, CheckBoxExpandableListViewDemoActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(com.belrero.pay.R.integer.revealAnimTime);
		// The list must open with group 2 already expanded, without any click.
		assertTrue(list.isGroupExpanded(2));
		// Both toasts below identify the row held by visible child 1: once when its third child,
		// the check box, is clicked, and once when the row itself is clicked.
		View row = list.getChildAt(1);
		((CheckBox) ((ViewGroup) row).getChildAt(2)).performClick();
		assertEquals("0->标题\n0->测试1 true", ShadowToast.getTextOfLatestToast());
		// The item id is taken from the list itself, so the click carries the same id a real tap
		// would.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		assertEquals("0->标题\n0->测试1 进行跳转", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogsCloseOnTheirButton() {
		ListView list = demoList(Robolectric.buildActivity(DemoActivity.class).setup().get());
		// Entries 2 to 5 and 7 each pop a dialog; entry 6 opens a screen instead and is covered by
		// the calendar test.
		int[] entries = { 2, 3, 4, 5, 7 };
		Class<?>[] dialogs = { OkDialog.class, OkCancleDialog.class, SingleInputOkCancelDialog.class,
				InputOkCancelDialog.class, OkCancleChooseDialog.class };
		for (int i = 0; i < entries.length; i++) {
			list.performItemClick(null, entries[i], entries[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The exact class is compared, so a subclass would fail the test.
			assertEquals(dialogs[i], dialog.getClass());
			// Each of these dialogs must close on a button with this same label.
			Screens.click(dialog.getWindow().getDecorView(), "确定");
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void calendarReportsTheChosenDayOfTheNextMonth() {
		ClanderView calendar = (ClanderView) open(6, ClanderActivity.class)
				.findViewById(com.belrero.pay.R.integer.hideAnimTime);
		// The > control moves the calendar one month forward.
		Screens.click(calendar, ">");
		// The day grid is the calendar's third child.
		GridView grid = (GridView) calendar.getChildAt(2);
		@SuppressWarnings("unchecked")
		Map<String, Object> day = (Map<String, Object>) grid.getItemAtPosition(20);
		grid.performItemClick(null, 20, 20);

		// Calendar.MONTH counts from 0 while the day map counts from 1: in December the next month
		// is January, MONTH 0, so the map must hold 1.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.MONTH) + 1, day.get("month"));
		// The toast must join the map's date, week, year, month and day with exactly the spacing
		// shown.
		assertEquals(day.get("date") + "    " + day.get("week") + "     " + day.get("year") + "-" + day.get("month")
				+ "-" + day.get("day"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wheelsShowTheirTimes() {
		DemoWheelCalendarActivity screen = open(8, DemoWheelCalendarActivity.class);
		Calendar time = Calendar.getInstance();
		// Calendar.set keeps the current seconds and milliseconds, which the minute-precision
		// toast ignores.
		time.set(2014, Calendar.JULY, 1, 8, 30);
		((DateWheelCalendar) screen.findViewById(R.id.wheel_calendar)).setTime(time.getTimeInMillis());
		// A leap day at 23:59 checks both the 29th of February and the 24-hour clock.
		time.set(2016, Calendar.FEBRUARY, 29, 23, 59);
		((DateWheelCalendar) screen.findViewById(R.id.wheel_calendar2)).setTime(time.getTimeInMillis());
		screen.findViewById(R.id.btn_get_time).performClick();
		assertEquals("2014-07-01 08:30\n2016-02-29 23:59", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceInfoShowsModelAndVersions() {
		String info = Screens.texts(open(9, DeviceInfoActivity.class).getWindow().getDecorView()).toString();
		// The full text is passed as the failure message, so a failing assertion shows what the
		// screen held.
		assertTrue(info, info.contains(Build.MODEL) && info.contains(Build.VERSION.RELEASE) && info.contains("1.0 (1)"));
	}
}
