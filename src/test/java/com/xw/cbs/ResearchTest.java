/*
 * Drives the demand survey screen ResearshActivity. In place of the system's start-for-result
 * round trip, the helpers tap a survey row, build the screen that row asked for from the recorded
 * intent, and hand that screen's result back to the survey. The tests cover a full submission
 * checked against what SurveyApi recorded, the order of the validation messages and the
 * network-failure paths, the picker's Guangzhou-only rule, the picker's zoom and locate buttons,
 * and that a closed picker unregisters from the shared LocationClient. open() runs before each
 * test, so every test starts with a fresh survey.
 */
package com.xw.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tallalor.RentBus.R;
import com.ui.Screens;
import com.xw.cbs.activity.BashiBaiduMapActivity;
import com.xw.cbs.activity.BusResearchBusLineSuggestActivity;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.activity.ResearshActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import hosts.Hosts;
import hosts.SurveyApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The demand survey (ResearshActivity) with its map picker and line suggestion screens. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {
	/**
	 * A fixed Guangzhou point, used both as the home place and as the place the picker must
	 * accept.
	 */
	private static final LatLng CANTON_TOWER = new LatLng(23.1066, 113.3245);

	/**
	 * A new instance is built for each test, and every helper below acts on it.
	 */
	private ResearshActivity research;

	@Before
	public void open() {
		Hosts.startAll();
		research = Robolectric.buildActivity(ResearshActivity.class).setup().get();
	}

	/** Taps a row of the survey and brings up the screen it starts, as the system would. */
	private <T extends Activity> T openFromRow(int rowId, Class<T> screen) {
		// peekNextStartedActivityForResult leaves the request queued so that answer() can take it
		// later with getNext. Call openFromRow and answer in pairs, or a later answer gets matched
		// with the wrong request.
		research.findViewById(rowId).performClick();
		Intent request = shadowOf(research).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	/** Hands the survey what the screen it started answered. */
	private void answer(Activity screen) {
		ShadowActivity.IntentForResult request = shadowOf(research).getNextStartedActivityForResult();
		// receiveResult looks up the request code that request.intent was started with, then
		// delivers the screen's own result code and intent. That code decides which survey row
		// gets filled.
		shadowOf(research).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static BaiduMap mapOf(BashiBaiduMapActivity picker) {
		// As in the real-time bus test, the MapView is taken as the first child of its layout,
		// here bmapViewLayout.
		return ((MapView) ((ViewGroup) picker.findViewById(R.id.bmapViewLayout)).getChildAt(0)).getMap();
	}

	private void choose(int rowId, int position) {
		research.findViewById(rowId).performClick();
		// Tapping the row opens a popup list. getLatestPopupWindow returns the newest popup, so
		// each choose must follow its own click. performItemClick is given the position as both
		// position and id, with no view.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
		list.performItemClick(null, position, position);
	}

	private String text(int id) {
		return ((TextView) research.findViewById(id)).getText().toString();
	}

	private void submitSays(String message) {
		// Resetting first makes the assertion read the toast from this click, not one left over
		// from an earlier step.
		ShadowToast.reset();
		research.findViewById(R.id.bus_r_submit_btn).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void surveyIsSubmittedWithPlacesTimesModeAndSuggestion() throws Exception {
		BashiBaiduMapActivity home = openFromRow(R.id.bus_r_addr_home_view, BashiBaiduMapActivity.class);
		// A long press picks the point. Idling the main looper lets the posted work that turns the
		// point into an address run before OK is pressed.
		mapOf(home).performLongClick(CANTON_TOWER);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.addr_select_ok_btn).performClick();
		answer(home);
		assertEquals("广东省广州市海珠区阅江西路222号", text(R.id.bus_r_addr_home_tv));

		BashiBaiduMapActivity work = openFromRow(R.id.bus_r_addr_company_view, BashiBaiduMapActivity.class);
		EditText search = work.findViewById(R.id.addr_select_et);
		search.setText("火车站");
		// Focus is put on the search field before the search tap, as it would be for a user who
		// had just typed there.
		shadowOf(work).setCurrentFocus(search);
		work.findViewById(R.id.addr_select_search_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		work.findViewById(R.id.addr_select_ok_btn).performClick();
		answer(work);
		assertEquals("广东省广州市越秀区环市西路159号", text(R.id.bus_r_addr_company_tv));

		// Each position is an index into its popup list: start-time item 3, end-time item 1 and
		// mode item 1 give the three values joined in the assertion below.
		choose(R.id.bus_r_time_work_start_view, 3);
		choose(R.id.bus_r_time_work_over_view1, 1);
		choose(R.id.bus_r_trip_mode_view, 1);
		assertEquals("08:30 17:20 地铁", text(R.id.bus_r_time_work_start_tv) + " " + text(R.id.bus_r_time_work_over_tv)
				+ " " + text(R.id.bus_r_trip_mode_tv));

		BusResearchBusLineSuggestActivity suggest = openFromRow(R.id.bus_r_bus_line_view, BusResearchBusLineSuggestActivity.class);
		EditText line = suggest.findViewById(R.id.bz_bus_r_busline_et);
		// A three-character suggestion gets the length-error toast and leaves the screen open; the
		// longer text set next finishes the screen with a result.
		line.setText("太短了");
		suggest.findViewById(R.id.bz_bus_r_busline_btn).performClick();
		assertEquals(suggest.getString(R.string.bz_bus_r_busline_length_error), ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
		line.setText("希望开通从海珠区到火车站的早班车");
		suggest.findViewById(R.id.bz_bus_r_busline_btn).performClick();
		answer(suggest);

		((EditText) research.findViewById(R.id.bus_r_user_cont_et)).setText("13800138000");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		View submit = research.findViewById(R.id.bus_r_submit_btn);
		// Scrolling the button's own rectangle into view and then checking its visible rectangle
		// shows that a user can reach the button, not only that its click handler works.
		submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
		assertTrue("提交 scrolls into reach", submit.getGlobalVisibleRect(new Rect()));
		submit.performClick();
		// Submission completes off the test thread, so the test waits until SurveyApi.demands
		// holds a request with this contact before parsing it as JSON.
		Screens.waitFor(() -> SurveyApi.demands.stream().anyMatch(d -> d.contains("13800138000")));
		JSONObject demand = new JSONObject(SurveyApi.demands.stream().filter(d -> d.contains("13800138000")).findFirst().get());
		assertEquals("广东省广州市海珠区阅江西路222号", demand.getString("sAddress"));
		assertEquals(23.1493, demand.getDouble("eLat"), 1e-9);
		assertEquals("08:30", demand.getString("sTime"));
		assertEquals("地铁", demand.getString("curTraffic"));
		assertEquals("希望开通从海珠区到火车站的早班车", demand.getString("advise"));
		// The contact may travel only in the request body; no query string SurveyApi recorded may
		// contain it.
		assertTrue("the contact is not in the URL", SurveyApi.queries.stream().noneMatch(q -> q.contains("13800138000")));
		// The success toast can appear after the request has been recorded, so it is awaited on
		// its own.
		Screens.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyAndInvalidFieldsAreReported() {
		// Each submit reports only the first check that fails, so filling one field at a time
		// walks the order: home place, work place, the two places differing, start time, end time,
		// trip mode, contact format.
		submitSays("居住地点不能为空");
		Intent place = new Intent().putExtra("ADDRESS", "广州塔").putExtra("LAT", 23.1066).putExtra("LNG", 113.3245);
		research.findViewById(R.id.bus_r_addr_home_view).performClick();
		// 100 and 101 are the result codes the picker returns for home and work; the Guangzhou
		// test shows a source extra of 101 coming back as result code 101.
		shadowOf(research).receiveResult(shadowOf(research).getNextStartedActivityForResult().intent, 100, place);
		submitSays("办公地点不能为空");
		research.findViewById(R.id.bus_r_addr_company_view).performClick();
		shadowOf(research).receiveResult(shadowOf(research).getNextStartedActivityForResult().intent, 101, place);
		// Giving both rows the same intent triggers the same-places check. Below, changing only
		// ADDRESS clears it while the coordinates still match, so the check depends on the
		// address.
		submitSays("居住地点和办公地点不能相同");
		research.findViewById(R.id.bus_r_addr_company_view).performClick();
		shadowOf(research).receiveResult(shadowOf(research).getNextStartedActivityForResult().intent, 101,
				new Intent(place).putExtra("ADDRESS", "广州火车站"));
		submitSays("上班时间不能为空");
		choose(R.id.bus_r_time_work_start_view1, 0);
		submitSays("下班时间不能为空");
		choose(R.id.bus_r_time_work_over_view, 0);
		submitSays("出行方式不能为空");
		choose(R.id.bus_r_trip_mode_view, 0);
		((EditText) research.findViewById(R.id.bus_r_user_cont_et)).setText("12345");
		// Five digits fail the contact format check; the e-mail address set next passes it, since
		// the following submit goes on to the network.
		submitSays("联系方式格式不合法");
		((EditText) research.findViewById(R.id.bus_r_user_cont_et)).setText("rider@example.com");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		View submit = research.findViewById(R.id.bus_r_submit_btn);
		submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
		assertTrue("提交 scrolls into reach", submit.getGlobalVisibleRect(new Rect()));
		// failing is a static flag on SurveyApi, so the finally block clears it even if an
		// assertion throws; otherwise later submissions in the same run would also fail.
		SurveyApi.failing = true;
		try {
			ShadowToast.reset();
			submit.performClick();
			// Moves the main looper's clock five seconds ahead, so callbacks posted with a delay
			// of up to five seconds get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Screens.waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("a failed submission says so", "网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			SurveyApi.failing = false;
		}
		// With failing cleared, the same button now reaches SurveyApi, which shows that a failed
		// submit leaves the button usable.
		submit.performClick();
		Screens.waitFor(() -> SurveyApi.demands.stream().anyMatch(d -> d.contains("rider@example.com")));
		// With no active network, submitting gives the same message as the server failure above.
		shadowOf((ConnectivityManager) research.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		submitSays("网络异常，请检查网络");
	}

	@Test
	public void onlyPlacesInGuangzhouAreAccepted() {
		BashiBaiduMapActivity picker = Robolectric.buildActivity(BashiBaiduMapActivity.class,
				new Intent().putExtra("source", 101)).setup().get();
		View ok = picker.findViewById(R.id.addr_select_ok_btn);
		// OK before any point has been chosen is refused with the Guangzhou-only message.
		ok.performClick();
		assertEquals("抱歉，暂时只提供广州地区服务", ShadowToast.getTextOfLatestToast());
		mapOf(picker).performLongClick(CANTON_TOWER);
		shadowOf(Looper.getMainLooper()).idle();
		mapOf(picker).performLongClick(new LatLng(22.6100, 114.0300)); // 深圳北站
		shadowOf(Looper.getMainLooper()).idle();
		// The address view now holds the Shenzhen result. That shows the refusal that follows
		// comes from the city check and not from a missing address.
		assertTrue(((TextView) picker.findViewById(R.id.addr_select_addr_tv)).getText().toString().contains("深圳市"));
		ok.performClick();
		assertEquals("抱歉，暂时只提供广州地区服务", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// A point that gets no address result gives the not-found toast.
		mapOf(picker).performLongClick(new LatLng(30.0, 100.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		// Picking the Guangzhou point again after a refusal and a failed lookup is accepted. The
		// picker finishes, its result code echoes the source extra 101, and LAT carries the
		// point's latitude.
		mapOf(picker).performLongClick(CANTON_TOWER);
		shadowOf(Looper.getMainLooper()).idle();
		ok.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(101, shadowOf(picker).getResultCode());
		assertEquals(23.1066, shadowOf(picker).getResultIntent().getDoubleExtra("LAT", 0), 1e-9);
	}

	@Test
	public void mapZoomsAndLocates() {
		BashiBaiduMapActivity picker = Robolectric.buildActivity(BashiBaiduMapActivity.class,
				new Intent().putExtra("source", 100)).setup().get();
		BaiduMap map = mapOf(picker);
		assertEquals(23.135303497314453, map.getMapStatus().target.latitude, 1e-9);
		// The zoom starts at 11, the middle of 3 to 19. One step out gives 10 and two steps in
		// give 12, so each button moves exactly one level.
		picker.findViewById(R.id.bnt_tab_home_zoom_out).performClick(); // from the middle of the range 3-19
		assertEquals(10, map.getMapStatus().zoom, 0f);
		picker.findViewById(R.id.bnt_tab_home_zoom_in).performClick();
		picker.findViewById(R.id.bnt_tab_home_zoom_in).performClick();
		assertEquals(12, map.getMapStatus().zoom, 0f);
		// Once the looper runs, the locate button recentres the map on the position the location
		// client reports.
		picker.findViewById(R.id.btn_location).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23.1291, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.2644, map.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void closedPickerLeavesTheSharedLocationClient() throws ReflectiveOperationException {
		// Built without a source extra, because only the locate button and the teardown are
		// exercised here.
		ActivityController<BashiBaiduMapActivity> picker = Robolectric.buildActivity(BashiBaiduMapActivity.class).setup();
		picker.get().findViewById(R.id.btn_location).performClick();
		picker.pause().stop().destroy();
		// Reflection reads the shared client's private listeners field. After destroy it must
		// equal an empty list, which means the picker removed the listener its locate tap
		// registered on the application-wide client.
		Field listeners = LocationClient.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertEquals(List.of(), listeners.get(GPSApplication.getInstance().mLocationClient));
	}
}
