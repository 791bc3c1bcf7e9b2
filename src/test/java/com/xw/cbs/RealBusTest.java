package com.xw.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.tallalor.RentBus.R;
import com.ui.Screens;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.fragment.RealBusActivity;
import com.xw.cbs.thread.GetCarDevNumByMid;

import hosts.BusBackEnd;
import hosts.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The real-time buses of a line. */
@RunWith(RobolectricTestRunner.class)
public class RealBusTest {

	@Before
	public void hosts() {
		Hosts.startAll();
		GPSApplication.serverLoc = BusBackEnd.ROOT;
	}

	@Test
	public void theLinesBusesAreOnTheMapUntilTheScreenCloses() throws Exception {
		ActivityController<RealBusActivity> controller = Robolectric.buildActivity(RealBusActivity.class,
				new Intent().putExtra("mid", "42")).setup();
		// The MapView is taken as the first child of realBusMapLayout, so this lookup depends on
		// that layout order.
		BaiduMap map = ((MapView) ((ViewGroup) controller.get().findViewById(R.id.realBusMapLayout)).getChildAt(0)).getMap();
		// The buses arrive through the polling thread and not on the test thread, so the test
		// polls for the overlays instead of asserting at once.
		Screens.waitFor(() -> map.getOverlays().size() == 2);
		assertEquals(23.1376, map.getOverlays().get(1).getPosition().latitude, 1e-9);
		assertEquals(23.1291, map.getMapStatus().target.latitude, 1e-9);
		// Finds the poller among the live threads by its type. get() throws if no such thread is
		// running, which fails the test before the screen is closed.
		Thread poller = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof GetCarDevNumByMid).findFirst().get();
		// The full pause, stop and destroy sequence is what must end the polling. The join then
		// allows up to five seconds, so a slow but clean exit still passes.
		controller.pause().stop().destroy();
		poller.join(5000);
		assertFalse("polling ends with the screen", poller.isAlive());
	}
}
