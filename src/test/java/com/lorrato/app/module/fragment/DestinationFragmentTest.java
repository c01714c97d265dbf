/*
 * Exercises the Destinations tab of MainActivity: the hot grid, the region pager and the
 * destination search. openTab() waits for the home links to load before switching tabs, and the
 * other checks rely on that order. clickOpensPage clicks a row built by the adapter and returns
 * the URL of the WebViewActivity it started. So each destination is checked by the tail of its
 * page URL. Region tabs are tapped with real touch events.
 */
package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.module.SearchActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J24 hot destinations, J25 destinations by region, J26 destination search: from the Destinations tab. */
public class DestinationFragmentTest extends AppTestCase {

	private MainActivity openTab() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home links are loaded into the static MiuApp.sJiesongji; the tab is opened only
		// after they arrive.
		waitFor("the home links", () -> MiuApp.sJiesongji != null);
		activity.findViewById(R.id.rb_destination).performClick();
		// Idling the main looper lets the tab switch and fragment transaction run.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String clickOpensPage(AdapterView<?> list, int position) {
		// The view passed to performItemClick is freshly built by the adapter, so each click sees
		// the row as the adapter binds it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent intent = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("key_web_url");
	}

	@Test
	public void hotGridOpensTheTwoServicesAndEachDestination() throws Exception {
		MainActivity activity = openTab();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_des);
		waitFor("the hot destinations", () -> grid.getAdapter().getCount() > 2);
		// Six cells: the first two open the two car services and the rest open destinations.
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(clickOpensPage(grid, 0).endsWith("uu/car/transfer"));
		assertTrue(clickOpensPage(grid, 1).endsWith("uu/car/overseas"));
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals("泰国", ((TextView) cell.findViewById(R.id.tv_des_cn)).getText().toString());
		// Position 3, labelled with its country, opens that destination's page.
		assertTrue(clickOpensPage(grid, 3).endsWith("uu/destination/102"));
	}

	@Test
	public void regionTabShowsItsDestinationsAndACityOpensItsPage() throws Exception {
		MainActivity activity = openTab();
		activity.findViewById(R.id.all_des).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final HorizontalListView tabs = (HorizontalListView) activity.findViewById(R.id.tab_page);
		// The tabs are child views of the HorizontalListView, so the wait is on laid-out children
		// rather than on the adapter count.
		waitFor("the region tabs", () -> tabs.getChildCount() == 3);
		assertEquals("欧洲", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_area)).getText().toString());
		View tab = tabs.getChildAt(1);
		// A down and up touch at the tab's horizontal centre is sent, because the list takes its
		// taps from touch events rather than from performClick.
		long now = SystemClock.uptimeMillis();
		float x = tab.getLeft() + tab.getWidth() / 2f;
		tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Tapping the second tab moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());

		// instantiateItem returns the fragment for page 1, creating it if the pager has not yet.
		final DesAllItemFragment europe = (DesAllItemFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
				.instantiateItem(pager, 1);
		waitFor("Europe's destinations", () -> europe.mData.size() == 2);
		ListView rows = europe.mListDes;
		View row = rows.getAdapter().getView(0, null, rows);
		// Each row holds two destinations: the first in tv_des_cn_1 and the second in tv_des_cn.
		assertEquals("法国", ((TextView) row.findViewById(R.id.tv_des_cn_1)).getText().toString());
		assertEquals("意大利", ((TextView) row.findViewById(R.id.tv_des_cn)).getText().toString());
		// Tapping the row's second half expands the city grid of that destination.
		row.findViewById(R.id.layout_content_2).performClick();
		GridView cities = (GridView) row.findViewById(R.id.gv_des_city);
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals("罗马", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.city)).getText().toString());
		assertTrue(clickOpensPage(cities, 0).endsWith("uu/destination/city/2101"));

		// scrolled away and back, the row is bound again closed, and a tap opens it again
		rows.getAdapter().getView(0, row, rows);
		assertEquals(View.GONE, cities.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.des_arrow).getVisibility());
		row.findViewById(R.id.layout_content_2).performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals("罗马", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.city)).getText().toString());
	}

	@Test
	public void searchFindsDestinationsAndCitiesByKeyword() throws Exception {
		MainActivity activity = openTab();
		activity.findViewById(R.id.layout_search).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.lv_search);
		// Before any typing the list shows the 4 hot destinations.
		waitFor("the hot destinations", () -> list.getAdapter().getCount() == 4);
		((EditText) search.findViewById(R.id.et_search)).setText("par");
		// The keyword narrows the list to one city row, which names its country.
		waitFor("the match", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("巴黎", ((TextView) row.findViewById(R.id.tv_des_cn)).getText().toString());
		assertEquals("法国", ((TextView) row.findViewById(R.id.tv_country)).getText().toString());
		assertTrue(clickOpensPage(list, 0).endsWith("uu/destination/city/2001"));
		((EditText) search.findViewById(R.id.et_search)).setText("火星");
		// Checked with no wait, so a keyword with no match must empty the list and show the empty
		// view during setText itself.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
	}
}
