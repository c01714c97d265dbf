/*
 * Logs in the seeded user, opens trip history and checks that it lists exactly one past trip with
 * its title and hides the empty page. The row's status button opens the review page for order 3
 * with a user id and token in the URL, and a tap on the row opens the order with key_order_id 3.
 * The row and text helpers come from ScheduleFragmentTest.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.SystemMsgActivityTest.login;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.row;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J32: trip history lists the past trips; a row opens its detail, a trip to review opens the review page. */
public class TicketHistoryActivityTest extends AppTestCase {

	@Test
	public void historyListsPastTripsWithReview() throws Exception {
		login();
		TicketHistoryActivity activity = Robolectric.buildActivity(TicketHistoryActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The list fills after an asynchronous load, so the rows are awaited before the empty
		// layout is checked as GONE.
		waitFor("the history", () -> list.getAdapter().getCount() > 0);
		assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("东京塔 大展望台门票 即买即用", text(row, R.id.tv_trip_title));

		row.findViewById(R.id.status_btn).performClick();
		Intent review = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), review.getComponent().getClassName());
		assertTrue(review.getStringExtra("key_web_url").contains("review/add/id/3.html?hide=1&uid=1&token="));

		// The click passes the row view at position 0, and the started intent's extras carry order
		// id 3 as an int.
		list.performItemClick(row, 0, 0);
		assertEquals(3, nextStartedActivity().getExtras().getInt("key_order_id"));
	}
}
