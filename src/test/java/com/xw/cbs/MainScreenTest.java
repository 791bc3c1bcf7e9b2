/*
 * Launches MainActivity against the hosts with a fresh upload listener. It then exercises the main
 * screen from three sides: the web view's back and link handling, the xw_func and xw_user objects
 * the page calls, and the tabs. Bridge calls go through Bridge so they run off the UI thread, as
 * they do from the web view. Results are read from the shadow web view's URLs, the started
 * intents, shared preferences and the records BusBackEnd keeps. Every test gets a new activity
 * from launch.
 */
package com.xw.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.BaiduPay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belrero.upay.ChangePwdActivity;
import com.belrero.upay.ForgotPwdActivity;
import com.belrero.upay.UPayActivity;
import com.tallalor.RentBus.R;
import com.ui.Screens;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.activity.MainActivity;
import com.xw.cbs.activity.MessageActivity;
import com.xw.cbs.activity.OfflineMapActivity;
import com.xw.cbs.activity.ResearshActivity;
import com.xw.cbs.fragment.MainFragment;
import com.xw.cbs.fragment.RealBusActivity;
import com.xw.cbs.js.FunctionInterface;
import com.xw.cbs.js.UserInterface;
import com.xw.cbs.thread.LoadCarNowAddr;
import com.xw.cbs.thread.UpdateLocation;
import com.xw.cbs.widget.CustomWebView;

import java.lang.reflect.Field;
import java.time.Duration;

import hosts.BusBackEnd;
import hosts.Hosts;
import hosts.PayBackEnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity, its web view and the page's bridges xw_user and xw_func. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Base of every page URL the web view loads; tests append the page's file name.
	 */
	private static final String PAGES = "http://www.citybus.example:8090/wp2/";

	/**
	 * Kept for tests that drive the lifecycle, such as destroying the screen to stop uploads.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private CustomWebView web;
	private UserInterface user;
	private FunctionInterface func;

	@Before
	public void launch() throws ReflectiveOperationException {
		// each test is a new process: drop the upload listener that UpdateLocation keeps in a static
		// field, which would still belong to an earlier test's app
		Field listener = UpdateLocation.class.getDeclaredField("mMyLocationListener");
		// getDeclaredField with setAccessible reaches the field whatever its access; if the field
		// is missing, the test fails with the reflective exception.
		listener.setAccessible(true);
		// The receiver is null because the field is static.
		listener.set(null, null);
		Hosts.startAll();
		// Set before the activity is built, so anything it reads during setup already points at
		// BusBackEnd.
		GPSApplication.serverLoc = BusBackEnd.ROOT;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		web = main.findViewById(R.id.mainWeb);
		// These are the objects registered on the web view under the names the page uses, cast to
		// their classes.
		user = (UserInterface) shadowOf(web).getJavascriptInterface("xw_user");
		func = (FunctionInterface) shadowOf(web).getJavascriptInterface("xw_func");
	}

	/**
	 * A tab counts as current when its view is in the selected state.
	 */
	private boolean tabSelected(int id) {
		return main.findViewById(id).isSelected();
	}

	/**
	 * Consumes the next started intent: each call returns a later one, or null when none is left.
	 */
	private Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void backFollowsThePages() {
		// After setup the web view is on the index page.
		assertEquals(PAGES + "index.html", web.getUrl());
		for (String page : new String[] { "nearlines.html", "login.html", "my.html" }) {
			web.loadUrl(PAGES + page);
			// From each of these pages, back returns to the index without finishing the activity.
			main.onBackPressed();
			assertEquals(PAGES + "index.html", web.getUrl());
			assertFalse(main.isFinishing());
		}
		// The pushed history gives the web view a previous entry for back to return to.
		shadowOf(web).pushEntryToHistory(PAGES + "index.html");
		shadowOf(web).pushEntryToHistory(PAGES + "wallet.html");
		main.onBackPressed();
		assertEquals("a page with history goes back", PAGES + "index.html", web.getUrl());
		// Back on the index page finishes the activity.
		main.onBackPressed();
		assertTrue("back on the index page leaves the app", main.isFinishing());
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowser() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page under the app's base loads in the web view and marks the tab that belongs to it.
		client.shouldOverrideUrlLoading(web, PAGES + "linesearch.html");
		assertEquals(PAGES + "linesearch.html", web.getUrl());
		assertTrue(tabSelected(R.id.tab_line_search));
		// A second host with the same port and path also stays in the web view.
		client.shouldOverrideUrlLoading(web, "http://www.app.example:8090/wp2/wallet.html");
		assertEquals("http://www.app.example:8090/wp2/wallet.html", web.getUrl());
		// Any other site is opened through a started ACTION_VIEW intent, while the current page
		// stays loaded.
		client.shouldOverrideUrlLoading(web, "https://news.example.org/today.html");
		assertEquals("the page stays", "http://www.app.example:8090/wp2/wallet.html", web.getUrl());
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://news.example.org/today.html", browser.getDataString());
	}

	@Test
	public void noticesReachThePagesNoticesFunction() {
		// The fragment is looked up by the id of its container.
		MainFragment page = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		page.notifyNotices(true);
		// The boolean reaches the page as a quoted string, so the script receives 'true', not
		// true.
		assertEquals("javascript: notifyNotices('true')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void funcBridgeOpensTheScreensAndMarksTabs() {
		// Each bridge call starts one activity, and nextStarted takes them in order.
		Bridge.call(func::openResearch);
		assertEquals(ResearshActivity.class.getName(), nextStarted().getComponent().getClassName());
		Bridge.call(() -> func.getRealBusLocation("42"));
		Intent realBus = nextStarted();
		assertEquals(RealBusActivity.class.getName(), realBus.getComponent().getClassName());
		// The id given to the bridge travels as the mid extra.
		assertEquals("42", realBus.getStringExtra("mid"));
		Bridge.call(func::selectMyPage);
		assertTrue(tabSelected(R.id.tab_personal_center));
		assertFalse(tabSelected(R.id.tab_index));
		// The selected tab's text turns white, while the unselected tab keeps another color.
		assertEquals("the selected tab reads on its blue", Color.WHITE,
				((TextView) main.findViewById(R.id.tab_personal_center)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tab_index)).getCurrentTextColor());
		Bridge.call(func::selectIndexPage);
		assertTrue(tabSelected(R.id.tab_index));
	}

	@Test
	public void trackPageFollowsTheVehicleThePageNames() throws InterruptedException {
		// Text that is not JSON starts no activity.
		Bridge.call(() -> func.openTrack("not json"));
		assertNull(nextStarted());
		Bridge.call(() -> func.openTrack("{\"mid\":\"42\",\"carNo\":\"粤A10422\"}"));
		ActivityController<RealBusActivity> track = Robolectric.buildActivity(RealBusActivity.class, nextStarted()).setup();
		BaiduMap map = ((MapView) ((ViewGroup) track.get().findViewById(R.id.realBusMapLayout)).getChildAt(0)).getMap();
		// The marker arrives asynchronously, so the test waits for the first overlay.
		Screens.waitFor(() -> !map.getOverlays().isEmpty());
		assertEquals("the vehicle alone", 1, map.getOverlays().size());
		Marker bus = (Marker) map.getOverlays().get(0);
		assertEquals(23.1376, bus.getPosition().latitude, 1e-9);
		assertEquals(113.3256, bus.getPosition().longitude, 1e-9);
		// The rotation is compared exactly, with zero tolerance.
		assertEquals(270f, bus.getRotate(), 0f);
		assertEquals("the map follows it", 23.1376, map.getMapStatus().target.latitude, 1e-9);
		// The tracker is found by class among all live threads; findFirst().get() fails the test
		// if none is running.
		Thread tracker = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof LoadCarNowAddr).findFirst().get();
		track.pause().stop().destroy();
		// join waits at most five seconds, and then the alive check decides.
		tracker.join(5000);
		assertFalse("tracking ends with the page", tracker.isAlive());
	}

	@Test
	public void loginIsStoredAndBindsThePushId() {
		// The registration id stored in preferences, or an empty string when none is stored, is
		// what the binding must carry as did.
		String regId = main.getSharedPreferences("cn.jpush.serverconfig", 0).getString("registration_id", "");
		Bridge.call(() -> user.saveLoginInfo("{\"uid\":\"u-login\"}"));
		// The binding is sent in the background, so the test polls BusBackEnd's records until one
		// for this uid appears.
		Screens.waitFor(() -> BusBackEnd.bindings.stream().anyMatch(b -> "u-login".equals(b.get("uid"))));
		// A single record must carry the uid, the registration id and tp 2 together.
		assertTrue(BusBackEnd.bindings.stream().anyMatch(b -> "u-login".equals(b.get("uid")) && regId.equals(b.get("did"))
				&& "2".equals(b.get("tp"))));
		Bridge.call(() -> user.save("rider", "secret"));
		SharedPreferences sp = main.getSharedPreferences("userinfo", 0);
		assertEquals("u-login", sp.getString("uid", ""));
		// The uid is stored as taken from the JSON, next to the whole JSON string, and save adds
		// the name and password to the same preferences.
		assertEquals("{\"uid\":\"u-login\"}", sp.getString("USERINFO", ""));
		assertEquals("rider", sp.getString("name", ""));
		assertEquals("secret", sp.getString("password", ""));
	}

	@Test
	public void userBridgeNavigatesAndTheWebViewMarksTabs() {
		Bridge.call(user::gotoLineSearch);
		// Each goto method loads its page and moves the tab selection, clearing the previous tab.
		assertEquals(PAGES + "linesearch.html", web.getUrl());
		assertTrue(tabSelected(R.id.tab_line_search));
		Bridge.call(user::gotoPersonalCenter);
		assertEquals(PAGES + "personalcenter.html", web.getUrl());
		assertTrue(tabSelected(R.id.tab_personal_center));
		assertFalse(tabSelected(R.id.tab_line_search));
		Bridge.call(user::gotoSetting);
		assertEquals(PAGES + "setting.html", web.getUrl());
		Bridge.call(user::gotoIndex);
		assertEquals(PAGES + "index.html", web.getUrl());
		assertTrue(tabSelected(R.id.tab_index));
		// Clicking a tab view loads its page, the reverse direction of the bridge calls.
		main.findViewById(R.id.tab_line_search).performClick();
		assertEquals("a tab opens its page", PAGES + "linesearch.html", web.getUrl());

		// popSetting shows a list dialog: item 1 loads a page and item 2 opens the offline map
		// screen.
		Bridge.call(user::popSetting);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(1);
		assertEquals(PAGES + "lntmdfno.html", web.getUrl());
		Bridge.call(user::popSetting);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(OfflineMapActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Pays on the pay SDK's screen that the bridge opened, with its first pay button. */
	private void payOnTheUPayScreen(String payNo) {
		Intent intent = nextStarted();
		// The order number given to the bridge must reach the pay screen as the payno extra.
		assertEquals(payNo, intent.getStringExtra("payno"));
		UPayActivity upay = Robolectric.buildActivity(UPayActivity.class, intent).setup().get();
		LinearLayout buttons = upay.findViewById(com.belrero.pay.R.id.btnll);
		// The pay buttons are added after setup, so the helper waits for at least one.
		Screens.waitFor(() -> buttons.getChildCount() > 0);
		buttons.getChildAt(0).performClick();
	}

	@Test
	public void paymentsEndInThePagesCallbacks() {
		String payTypes = PayBackEnd.payTypes;
		// A single pay type is offered, so the first button on the pay screen is that type.
		PayBackEnd.payTypes = "[{\"paytype\":\"3\",\"desc\":\"微信支付\"}]"; // the Baidu wallet
		try {
			// BaiduPay.stateCode decides the result: 0 must end in callBack_payAPP('0'), and 2 in
			// callBack_payAPP('1').
			BaiduPay.stateCode = 0;
			Bridge.call(() -> user.payForOrder("P100"));
			payOnTheUPayScreen("P100");
			Screens.waitFor(() -> "javascript:callBack_payAPP('0')".equals(shadowOf(web).getLastLoadedUrl()));
			BaiduPay.stateCode = 2;
			Bridge.call(() -> user.payForOrder("P101"));
			payOnTheUPayScreen("P101");
			Screens.waitFor(() -> "javascript:callBack_payAPP('1')".equals(shadowOf(web).getLastLoadedUrl()));
			// A charge ends by loading the wallet page instead of calling back.
			Bridge.call(() -> user.chargeMoney("{\"serialNumber\":\"C200\"}"));
			payOnTheUPayScreen("C200");
			Screens.waitFor(() -> "http://www.app.example:8090/wp2/wallet.html".equals(shadowOf(web).getLastLoadedUrl()));
		} finally {
			// The static list is put back even when an assertion fails, because later tests share
			// it.
			PayBackEnd.payTypes = payTypes;
		}
		// Only the forgotPwd intent is checked for the phone extra.
		Bridge.call(() -> user.changePwd("13800138000"));
		assertEquals(ChangePwdActivity.class.getName(), nextStarted().getComponent().getClassName());
		Bridge.call(() -> user.forgotPwd("13800138000"));
		Intent forgot = nextStarted();
		assertEquals(ForgotPwdActivity.class.getName(), forgot.getComponent().getClassName());
		assertEquals("13800138000", forgot.getStringExtra("phone"));
	}

	@Test
	public void currentPositionGoesToThePage() {
		Bridge.call(user::getCurrPosition);
		// One second of looper time lets the location client deliver a fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setCurrPosition"));
		// The fix reaches the page as JSON with lat and lng, passed as one quoted argument.
		assertEquals("javascript:setCurrPosition('{\"lat\":23.1291,\"lng\":113.2644}')", shadowOf(web).getLastLoadedUrl());
		// The client must be stopped once this fix has been delivered.
		assertFalse("the fix stops the client", GPSApplication.getInstance().mLocationClient.isStarted());
	}

	@Test
	public void screenLightAndCache() throws InterruptedException {
		// 102 on the 0 to 255 brightness scale is 0.4, the window value expected back after
		// setScreenHighOff.
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		Bridge.call(user::setScreenHighOn);
		// setScreenHighOn sets the window's own brightness to 1 and raises the static flag.
		assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(GPSApplication.isScreenHighOn);
		Bridge.call(user::setScreenHighOff);
		assertFalse(GPSApplication.isScreenHighOn);
		assertEquals("restored", 0.4f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		// clearCache runs on the bridge thread without the UI thread being idled, so the check
		// below sees the clear only posted.
		Bridge.callWithoutTheUiThread(user::clearCache);
		assertFalse("the bridge thread leaves the web view to the UI thread", shadowOf(web).wasClearCacheCalled());
		// Idling the main looper runs the posted clear and its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(web).wasClearCacheCalled());
		assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fillLightKeepsOneBrightnessObserver() {
		// Two on/off cycles run in manual mode and two in automatic mode; whatever each cycle
		// registers, exactly one brightness observer must remain.
		for (int mode : new int[] { Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC }) {
			Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
			Bridge.call(user::setScreenHighOn);
			Bridge.call(user::setScreenHighOff);
		}
		assertEquals(1, shadowOf(main.getContentResolver()).getContentObservers(Settings.System.getUriFor("screen_brightness")).size());
	}

	@Test
	public void pushMessageBringsTheUserPage() {
		// MessageActivity finishes during setup and starts MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP set.
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Intent back = shadowOf(message).getNextStartedActivity();
		assertTrue(message.isFinishing());
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// MainActivity built from that intent opens the personal center page with its tab
		// selected.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		CustomWebView page = again.findViewById(R.id.mainWeb);
		assertEquals(PAGES + "personalcenter.html", page.getUrl());
		assertTrue(again.findViewById(R.id.tab_personal_center).isSelected());
	}

	/**
	 * Counts the uploads BusBackEnd has recorded for one uid.
	 */
	private long uploadsOf(String uid) {
		return BusBackEnd.uploads.stream().filter(u -> uid.equals(u.get("uid"))).count();
	}

	@Test
	public void positionIsUploadedEvery50sWhileAUserIsStored() throws InterruptedException {
		UpdateLocation uploader = GPSApplication.getInstance().updateLocation;
		// commit writes synchronously, so the uid is stored before the first fix arrives.
		main.getSharedPreferences("userinfo", 0).edit().putString("uid", "u-loc").commit();
		for (int round = 1; round <= 2; round++) {
			// Each round moves the last upload time back by 51 s, just over the 50 s gap.
			uploader.lastTimeUpdate -= 51_000; // as if 51 s had passed since the last upload
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // five fixes
			// A copy is needed because the lambda needs an effectively final value, and round
			// changes.
			int uploads = round;
			Screens.waitFor(() -> uploadsOf("u-loc") >= uploads);
			// The pause after the wait gives any extra upload time to land; the exact count then
			// shows that five fixes produced one upload per round.
			Thread.sleep(300);
			assertEquals(round, uploadsOf("u-loc"));
		}
		// The latest upload carries the same latitude the page receives in
		// currentPositionGoesToThePage.
		assertEquals(23.1291, (Double) BusBackEnd.uploads.get(BusBackEnd.uploads.size() - 1).get("lat"), 1e-9);
		// Destroying through the controller runs the activity's onDestroy.
		controller.destroy();
		assertFalse("the main screen's end stops the uploads", GPSApplication.getInstance().mLocationClient.isStarted());
	}
}
