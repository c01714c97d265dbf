/*
 * Exercises the guide list screen through its fields. mData holds the loaded guides, and zhouList,
 * countryList and cityList make the area, country and city picker. hotList holds hot destinations,
 * sortWindow the sort menu and pageNum the page last asked for. Each sort, filter or page change
 * reloads asynchronously, so the tests wait on mData or on the loading dialog closing before
 * asserting. The second test checks that a hot destination, a city and an area each replace the
 * earlier filter rather than narrowing it.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorrato.app.module.activity.MyOrderActivityTest.pull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J27: guides listed, sorted, filtered by destination, paged; a guide opens its page. */
public class GlobalActivityTest extends AppTestCase {

	/**
	 * Name of the i-th loaded guide, read from the activity's data list rather than from the rows.
	 */
	private static String name(GlobalActivity activity, int i) {
		return activity.mData.get(i).getName();
	}

	private static void click(AdapterView<?> list, int position) {
		// Passes a row view bound from the adapter, so a listener that reads the clicked view gets
		// one even when the list was never laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Scrolls the list to its end and drags it up by far enough to load more. */
	public static void pullUp(PullToRefreshListView list) {
		// Selecting the second-to-last row brings the list's end into view, so the drag counts as
		// a pull up from the end; idling the looper lets that selection take effect first.
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The gesture starts 5 pixels above the bottom and moves up 40, then 600 pixels. For a
		// height of 800 the points are 795, 755, 195 and 195, with the up event at the last point.
		float y = list.getHeight() - 5;
		float[] ys = {y, y - 40, y - 600, y - 600};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			// All events share down time t and are 20 ms apart, so they form one gesture.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void listSortFilterNextPageAndGuidePage() throws Exception {
		final GlobalActivity activity = Robolectric.buildActivity(GlobalActivity.class).setup().get();
		waitFor("the guides", () -> activity.mData.size() == 10);
		waitFor("the areas", () -> activity.zhouList.getAdapter().getCount() == 4);
		assertEquals("颂猜", name(activity, 2));

		activity.sortLayout.performClick();
		assertTrue(activity.sortWindow.isShowing());
		activity.sortWindow.getContentView().findViewById(R.id.type_star).performClick();
		waitFor("the guides by score", () -> "苏菲".equals(name(activity, 2)));

		pullUp(activity.list);
		// pageNum is already 2 when the pull is handled, before that page arrives.
		assertEquals(2, activity.pageNum);
		waitFor("the next page", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The next page grows the loaded list from ten guides to eleven.
		assertEquals(11, activity.mData.size());
		assertEquals("山田健", name(activity, 0));

		activity.destinationLayout.performClick();
		click(activity.zhouList, 1);
		// Choosing area 1 fills the country list, whose second row is checked before it is picked.
		assertEquals("泰国", ((TextView) activity.countryList.getAdapter().getView(1, null, activity.countryList)
				.findViewById(R.id.name)).getText().toString());
		click(activity.countryList, 1);
		click(activity.cityList, 0);
		// With city position 0 chosen, the destination label shows the country name.
		assertEquals("泰国", activity.destination.getText().toString());
		waitFor("Thailand's guides", () -> activity.mData.size() == 1);
		assertEquals("颂猜", name(activity, 0));

		ListView rows = activity.list.getRefreshableView();
		// Position 1 opens the only loaded guide, so the refreshable list puts one row before the
		// data.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Intent intent = nextStartedActivity();
		assertEquals(GuidActivity.class.getName(), intent.getComponent().getClassName());
		final GuidActivity guide = Robolectric.buildActivity(GuidActivity.class, intent).setup().get();
		waitFor("the guide", () -> "颂猜".equals(guide.name.getText().toString()));
		assertEquals("泰国·曼谷", guide.city.getText().toString());
		assertEquals(1, guide.listView.getAdapter().getCount());
	}

	@Test
	public void hotDestinationCityAndAreaFiltersReplaceEachOther() throws Exception {
		final GlobalActivity activity = Robolectric.buildActivity(GlobalActivity.class).setup().get();
		waitFor("the areas", () -> activity.zhouList.getAdapter().getCount() == 4);
		waitFor("the hot destinations", () -> activity.hotList.getAdapter().getCount() > 0);

		activity.destinationLayout.performClick();
		click(activity.hotList, 0);
		assertEquals("日本", activity.destination.getText().toString());
		waitFor("Japan's guides", () -> activity.mData.size() == 3);
		activity.sortLayout.performClick();
		activity.sortWindow.getContentView().findViewById(R.id.type_star).performClick();
		// Sorting keeps the Japan filter: the list still holds three guides.
		waitFor("the sort", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, activity.mData.size());
		assertEquals("佐藤美咲", name(activity, 1));

		activity.destinationLayout.performClick();
		click(activity.zhouList, 1);
		click(activity.countryList, 1);
		click(activity.cityList, 1);
		assertEquals("曼谷", activity.destination.getText().toString());
		waitFor("Bangkok's guides", () -> activity.mData.size() == 1);
		// A downward pull refreshes with the city filter still applied, so the single result
		// remains.
		pull(activity.list, 300);
		waitFor("the refresh", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, activity.mData.size());
		assertEquals("颂猜", name(activity, 0));

		activity.destinationLayout.performClick();
		// Area 2 goes straight to its cities, with no country click in between.
		click(activity.zhouList, 2);
		click(activity.cityList, 0);
		assertEquals("法国", activity.destination.getText().toString());
		waitFor("France's guides", () -> "苏菲".equals(name(activity, 0)));
		assertEquals(1, activity.mData.size());
	}
}
