/*
 * Tests three city pickers, ChooseCityActivity, TransferStartCityActivity and
 * TransferEndCityActivity. Each test waits for the ExpandableListView to reach a group count, may
 * send a search through the editor's IME action, and taps the first child city. The picked
 * CityList is read back from the result intent under the extra for the start or end city. Group
 * counts stand for loaded states: the start picker is expected to show 3 groups at home, 6 abroad
 * and 1 after a search.
 */
package com.lorrato.app.module.TransferNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.model.CityList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: the three city pickers list and search the cities with airports and return the pick. */
public class ChooseCityActivityTest extends AppTestCase {

	@Test
	public void chooseCityListsSearchesAndReturnsArrivalCity() throws Exception {
		ChooseCityActivity activity = Robolectric.buildActivity(ChooseCityActivity.class, new Intent().putExtra("activityType", 1)).setup().get();
		// This list lives in the current fragment's view, so it is looked up there and not in the
		// activity.
		ExpandableListView list = (ExpandableListView) activity.mCurrentFragment.getView().findViewById(R.id.ListView);
		waitForGroups(list, 6);
		search(activity, "曼谷");
		waitForGroups(list, 1);
		assertEquals("曼谷", tapFirstCity(list, activity, "endCity"));
	}

	@Test
	public void chooseCityTabTappedAgainStaysShown() throws Exception {
		ChooseCityActivity activity = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		// tap idles the looper after the click, so the fragment transaction behind the tab switch
		// commits before isHidden is read.
		tap(activity, R.id.gnBtn);
		assertFalse(activity.mCurrentFragment.isHidden());
		tap(activity, R.id.gwBtn);
		// A second tap on the tab already shown must not hide its own fragment.
		tap(activity, R.id.gwBtn);
		assertFalse(activity.mCurrentFragment.isHidden());
		assertTrue(activity.mDomesticFragment.isHidden());
	}

	@Test
	public void startCityPickerSwitchesTabsSearchesAndReturnsCity() throws Exception {
		TransferStartCityActivity activity = Robolectric.buildActivity(TransferStartCityActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ListView);
		waitForGroups(list, 3);
		// Switching abroad, home and abroad again checks that each switch refills the same list
		// with that tab's groups.
		activity.findViewById(R.id.gwBtn).performClick();
		waitForGroups(list, 6);
		activity.findViewById(R.id.gnBtn).performClick();
		waitForGroups(list, 3);
		activity.findViewById(R.id.gwBtn).performClick();
		waitForGroups(list, 6);
		search(activity, "曼谷");
		waitForGroups(list, 1);
		assertEquals("曼谷", tapFirstCity(list, activity, "startCity"));
	}

	@Test
	public void startCityPickerShowsLetterHeadsAndItsCities() throws Exception {
		TransferStartCityActivity activity = Robolectric.buildActivity(TransferStartCityActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ListView);
		waitForGroups(list, 3);
		// the hidden head of the hot group is reused for the first letter abroad
		activity.findViewById(R.id.gwBtn).performClick();
		waitForGroups(list, 6);
		// Child 1 is read as the first letter head: its text must be the first of gwkeys and its
		// key layout visible.
		View head = list.getChildAt(1);
		assertEquals(activity.gwkeys.get(0), ((TextView) head.findViewById(R.id.groupHead)).getText().toString());
		assertEquals(View.VISIBLE, head.findViewById(R.id.layout_key).getVisibility());
		// The expected name comes from the adapter's first child of group 0, not a fixed string,
		// so it follows whatever the backend lists first.
		CityList city = (CityList) list.getItemAtPosition(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertEquals(city.getCityname(), tapFirstCity(list, activity, "startCity"));
	}

	@Test
	public void endCityPickerReturnsCity() throws Exception {
		TransferEndCityActivity activity = Robolectric.buildActivity(TransferEndCityActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ListView);
		waitForGroups(list, 6);
		assertEquals("巴黎", tapFirstCity(list, activity, "endCity"));
		// Besides the extra, the result code must be RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/**
	 * waitFor idles the main looper between checks, so the backend's answer or a tab switch can
	 * reach the adapter and change its group count.
	 */
	static void waitForGroups(final ExpandableListView list, final int count) throws Exception {
		waitFor(count + " groups", () -> list.getExpandableListAdapter().getGroupCount() == count);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void search(Activity activity, String name) {
		EditText edit = (EditText) activity.findViewById(R.id.editText);
		edit.setText(name);
		// The search is sent through the IME search action after the text is set, as a keyboard's
		// search key would send it.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static String tapFirstCity(ExpandableListView list, Activity activity, String extra) {
		// When group 0 has no children, the first city is taken from group 1.
		int group = list.getExpandableListAdapter().getChildrenCount(0) == 0 ? 1 : 0;
		// performItemClick takes a flat position, so the packed group and child position is
		// converted first; the view and id are left null and zero.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		// The pick is read from the result intent, so the click listener must have set the result
		// before this returns.
		return ((CityList) shadowOf(activity).getResultIntent().getSerializableExtra(extra)).getCityname();
	}
}
