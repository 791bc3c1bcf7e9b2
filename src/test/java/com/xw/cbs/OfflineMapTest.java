/*
 * Exercises the offline map screen through its two expandable lists, city management and
 * downloads. The tests read the lists with rows, act on them through tap and press, and advance
 * time by idling the main looper in one-second steps. Download progress is checked as shown text,
 * while sdkHas reads the state straight from MKOfflineMap. The last two tests use
 * ExpandableDownloadItem directly to check how setChildStatus moves entries between the
 * downloading and finished groups.
 */
package com.xw.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.tallalor.RentBus.R;
import com.ui.Screens;
import com.xw.cbs.activity.OfflineMapActivity;
import com.xw.cbs.entity.ExpandableDownloadItem;
import com.xw.cbs.entity.UpdateElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The offline map screen: city lists, downloads, the all-buttons and their badges. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
	private OfflineMapActivity offline;
	private ExpandableListView cities;
	private ExpandableListView downloads;

	@Before
	public void open() {
		offline = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		cities = offline.findViewById(R.id.cityManageListView);
		downloads = offline.findViewById(R.id.downloadListView);
		// The city list fills asynchronously; the all-cities group title marks it as loaded.
		Screens.waitFor(() -> rows(cities).contains("全部城市"));
	}

	/** What an expandable list shows: each group's title, then its rows as "name status". */
	private static String rows(ExpandableListView list) {
		// Group and row views are built by the adapter with no recycled view, so the text reflects
		// its current data whether or not the list has laid them out; a download row reads like
		// 珠海市40%.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder shown = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			View group = adapter.getGroupView(g, true, null, list);
			shown.append('[').append(((TextView) group.findViewById(R.id.groupName)).getText()).append(']');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				shown.append(' ').append(((TextView) row.findViewById(R.id.cityName)).getText())
						.append(((TextView) row.findViewById(R.id.status)).getText());
			}
		}
		return shown.toString();
	}

	/** Taps the row of a city in a list. */
	private static View tap(ExpandableListView list, String city) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				if (city.equals(((TextView) row.findViewById(R.id.cityName)).getText().toString())) {
					// performItemClick takes a flat position, so the group and child indexes are
					// packed and converted, and the child index is passed as the id.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(row, flat, c);
					return row;
				}
			}
		}
		// The error lists everything shown, so a missing city reveals what was there instead.
		throw new AssertionError(city + " not in " + rows(list));
	}

	private static void seconds(int n) {
		for (int i = 0; i < n; i++) {
			// Advances the main looper by one second per step, n seconds in all.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** The badge on an all-button, or "" when it is hidden. */
	private String badge(int buttonId) {
		// The badge is the second child of the button's second child; a hidden badge reads as
		// empty.
		TextView badge = (TextView) ((ViewGroup) ((ViewGroup) offline.findViewById(buttonId)).getChildAt(1)).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void citiesAndProvincesDownloadToTheEnd() {
		String shown = rows(cities);
		// Hot cities come first, and the one already downloaded is marked.
		assertTrue(shown, shown.startsWith("[热门城市] 深圳市 广州市 上海市 北京市(已下载)[全部城市]"));
		assertTrue(shown, shown.contains(" 广东省 "));
		// Tapping a province starts all its cities at once, three of them here.
		tap(cities, "广东省");
		Screens.waitFor(() -> rows(downloads).contains("珠海市"));
		assertTrue(rows(cities), rows(cities).contains("广东省(正在下载)"));
		// The downloaded city that has a newer package stays in the finished group while the three
		// run.
		assertEquals("[正在下载] 珠海市0% 深圳市0% 广州市0%[已下载] 北京市有更新", rows(downloads));
		seconds(2);
		// Two seconds bring each city from 0% to 40%, that is 20% per second, so three more
		// seconds complete them.
		assertTrue(rows(downloads), rows(downloads).startsWith("[正在下载] 珠海市40% 深圳市40% 广州市40%"));
		seconds(3);
		Screens.waitFor(() -> rows(cities).contains("广东省(已下载)"));
		// Finished cities join the finished group after the existing one, and the downloading
		// group disappears.
		assertEquals("[已下载] 北京市有更新 广州市已下载 深圳市已下载 珠海市已下载", rows(downloads));
		assertTrue(rows(cities).contains("广州市(已下载)"));
	}

	@Test
	public void searchStartsACity() {
		// menu2 opens the search popup, which is then found as the latest popup window.
		offline.findViewById(R.id.menu2).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText key = pop.findViewById(R.id.searchEdit);
		key.setText("拉萨");
		pop.findViewById(R.id.searchButton).performClick();
		// A name with no match shows the nothing-found tip as a toast.
		assertEquals(offline.getString(R.string.tip_offline_map_search_nothing), ShadowToast.getTextOfLatestToast());
		key.setText("武汉");
		pop.findViewById(R.id.searchButton).performClick();
		ListView found = pop.findViewById(R.id.searchListView);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		// Choosing the single match starts its download at 0% and closes the popup.
		Screens.waitFor(() -> rows(downloads).contains("武汉市0%"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Presses the button of a city's row in the download list. */
	private void press(String city, int buttonId) {
		ExpandableListAdapter adapter = downloads.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, downloads);
				if (city.equals(((TextView) row.findViewById(R.id.cityName)).getText().toString())) {
					row.findViewById(buttonId).performClick();
					// The main looper is idled after the click, so work the button posts is done
					// before the caller asserts.
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		throw new AssertionError(city + " not in " + rows(downloads));
	}

	/** Waits until the offline map SDK has the city's package in the given state. */
	private static void sdkHas(int cityId, int status) {
		// A new MKOfflineMap is made on each poll and asked for the city's current status.
		Screens.waitFor(() -> new MKOfflineMap().getUpdateInfo(cityId).status == status);
	}

	@Test
	public void rowsPauseResumeDeleteAndUpdate() {
		tap(cities, "上海市");
		Screens.waitFor(() -> rows(downloads).contains("上海市0%"));
		seconds(1);
		// After one second the city shows 20%, and the update button pauses it.
		press("上海市", R.id.update); // pause
		sdkHas(289, 3);
		seconds(3);
		// Three seconds later it still shows 20%, so progress stayed stopped while paused.
		assertTrue(rows(downloads), rows(downloads).contains("上海市20%"));
		press("上海市", R.id.update); // resume
		// Pressing the same button again resumes the download, and one second adds another 20%.
		sdkHas(289, 1);
		seconds(1);
		Screens.waitFor(() -> rows(downloads).contains("上海市40%"));
		press("上海市", R.id.delete);
		// Delete takes the row out of the download list at once.
		assertFalse(rows(downloads).contains("上海市"));
		press("北京市", R.id.update); // a newer package
		// Updating a finished city moves it back to downloading, starting from 0%.
		assertTrue(rows(downloads), rows(downloads).startsWith("[正在下载] 北京市0%"));
		sdkHas(131, 1);
		seconds(5);
		// Five seconds finish the new package and leave a single finished row.
		Screens.waitFor(() -> rows(downloads).equals("[已下载] 北京市已下载"));
	}

	@Test
	public void allButtonsFollowTheirBadges() {
		// At the start one city has an update waiting, nothing is running, and download-all is
		// disabled.
		assertEquals("1", badge(R.id.offmapUpdateAllButton));
		assertEquals("", badge(R.id.offmapPauseAllButton));
		assertFalse(offline.findViewById(R.id.offmapDownloadAllButton).isEnabled());
		tap(cities, "上海市");
		tap(cities, "深圳市");
		Screens.waitFor(() -> badge(R.id.offmapPauseAllButton).equals("2"));
		// Pausing all moves both running cities into the download-all count and disables
		// pause-all.
		offline.findViewById(R.id.offmapPauseAllButton).performClick();
		Screens.waitFor(() -> badge(R.id.offmapDownloadAllButton).equals("2"));
		assertEquals("", badge(R.id.offmapPauseAllButton));
		assertFalse(offline.findViewById(R.id.offmapPauseAllButton).isEnabled());
		// Downloading all moves them back to the pause-all count.
		offline.findViewById(R.id.offmapDownloadAllButton).performClick();
		Screens.waitFor(() -> badge(R.id.offmapPauseAllButton).equals("2"));
		assertEquals("", badge(R.id.offmapDownloadAllButton));
		// Updating all adds the one out-of-date city, so three are running.
		offline.findViewById(R.id.offmapUpdateAllButton).performClick();
		Screens.waitFor(() -> badge(R.id.offmapPauseAllButton).equals("3"));
		assertEquals("", badge(R.id.offmapUpdateAllButton));
	}

	/**
	 * Builds an UpdateElement with the given id, a name derived from it and a progress ratio.
	 */
	private static UpdateElement element(int id, int ratio) {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = id;
		e.cityName = "city" + id;
		e.ratio = ratio;
		return new UpdateElement(e);
	}

	private static List<Integer> ids(ExpandableDownloadItem item, String group) {
		List<Integer> ids = new ArrayList<Integer>();
		// An absent group yields an empty list rather than a null.
		if (item.getChildNames().get(group) != null) {
			for (Object o : item.getChildNames().get(group)) {
				ids.add(((ExpandableDownloadItem.Data) o).e.cityID);
			}
		}
		return ids;
	}

	@Test
	public void setChildStatusMovesRowsBetweenGroups() {
		Map<String, MKOLUpdateElement> finished = Collections.singletonMap(ExpandableDownloadItem.FINISH,
				element(1, 100).getMKOLUpdateElement());
		Map<String, MKOLUpdateElement> running = Collections.singletonMap(ExpandableDownloadItem.DOWNLOADING,
				element(2, 40).getMKOLUpdateElement());
		ExpandableDownloadItem item = new ExpandableDownloadItem(new ArrayList<Map<String, MKOLUpdateElement>>(List.of(finished, running)));
		// The downloading group is listed before the finished one, whatever the input order.
		assertEquals(List.of(ExpandableDownloadItem.DOWNLOADING, ExpandableDownloadItem.FINISH), item.getParentNames());

		// A known id is updated in place, so the running row now reads 60.
		item.setChildStatus(element(2, 60));
		assertEquals(60, ((ExpandableDownloadItem.Data) item.getChildNameByID(0, 0)).e.ratio);
		// An unknown id below 100 joins the end of the downloading group.
		item.setChildStatus(element(3, 0));
		assertEquals(List.of(2, 3), ids(item, ExpandableDownloadItem.DOWNLOADING));
		// Reaching 100 moves rows to the end of the finished group, and the emptied downloading
		// group is dropped.
		item.setChildStatus(element(2, 100));
		item.setChildStatus(element(3, 100));
		assertEquals(List.of(ExpandableDownloadItem.FINISH), item.getParentNames());
		assertEquals(List.of(1, 2, 3), ids(item, ExpandableDownloadItem.FINISH));
		// An unknown id that is already at 100 goes straight to the finished group.
		item.setChildStatus(element(4, 100));
		assertEquals(List.of(1, 2, 3, 4), ids(item, ExpandableDownloadItem.FINISH));
	}

	@Test
	public void aFinishedRowBeingUpdatedFollowsItsProgress() {
		ExpandableDownloadItem item = new ExpandableDownloadItem(new ArrayList<Map<String, MKOLUpdateElement>>(List.of(
				Collections.singletonMap(ExpandableDownloadItem.FINISH, element(1, 100).getMKOLUpdateElement()))));
		// Reporting a finished row as finished again adds no duplicate.
		item.setChildStatus(element(1, 100));
		assertEquals(List.of(1), ids(item, ExpandableDownloadItem.FINISH));
		assertEquals(List.of(ExpandableDownloadItem.FINISH), item.getParentNames());
		// A lower ratio for a finished row, as during an update, moves it back to downloading and
		// drops the empty finished group.
		item.setChildStatus(element(1, 20));
		assertEquals(List.of(1), ids(item, ExpandableDownloadItem.DOWNLOADING));
		assertEquals(List.of(ExpandableDownloadItem.DOWNLOADING), item.getParentNames());
	}
}
