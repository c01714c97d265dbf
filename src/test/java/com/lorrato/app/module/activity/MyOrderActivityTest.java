/*
 * Drives the order list's status tabs through the activity's mFragments. The All tab loads eight
 * rows, opens an order's detail, and cancels or confirms orders through confirmation dialogs. The
 * unpaid tab is reloaded by pull to refresh to show those changes, and paging past the end keeps
 * the rows. An empty tab's go-home button finishes with result 33. Every load is asynchronous, so
 * each step waits on row text or counts; pull is a drag helper other tests share.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.SystemMsgActivityTest.login;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.row;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J33: my orders by status tab: list, page, cancel, confirm; an empty tab leads home (result 33). */
public class MyOrderActivityTest extends AppTestCase {

	/** Drags the pull-to-refresh list by dy pixels (down > 0) and lets go. */
	static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Points start at y=300; with dy=300 they are 300, 375, 450 and 600, 10 ms apart, then the
		// up event at 600 after 50 ms. A negative dy drags up instead.
		float[] ys = {300, 300 + dy / 4, 300 + dy / 2, 300 + dy};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	static void confirm() {
		// Presses the positive button of the newest alert dialog, which accepts a cancel or a
		// confirm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void tabsListOrdersCancelConfirmAndEmptyGoesHome() throws Exception {
		login();
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		View allTab = activity.mFragments.get(0).getView();
		final ListView all = (ListView) allTab.findViewById(android.R.id.list);
		// Eight rows hold six orders: row 0 comes before them and row 7 is the loading footer, so
		// the titles sit at rows 1 to 6.
		waitFor("all orders", () -> all.getAdapter().getCount() == 8);
		String[] titles = {"成田国际机场接机", "大阪环球影城 一日券 电子票", "关西国际机场接机", "东京4日包车", "东京塔 大展望台门票 即买即用", "卢浮宫 指定时段门票"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(all, i + 1), R.id.tv_trip_title));
		}
		all.performItemClick(row(all, 4), 4, 0);
		// Row 4 opens the detail for order id 1.
		assertEquals(1, nextStartedActivity().getExtras().getInt("key_order_id"));
		row(all, 1).findViewById(R.id.btn_left).performClick();
		confirm();
		// Cancelling updates the row's status in place, which the wait watches.
		waitFor("the cancel", () -> text(row(all, 1), R.id.tv_status).equals("交易关闭"));
		row(all, 4).findViewById(R.id.btn_right).performClick();
		confirm();
		waitFor("the confirm", () -> text(row(all, 4), R.id.tv_status).equals("待评价"));

		// the unpaid tab, reloaded from the stand-in, no longer holds the cancelled order
		View unpaidTab = activity.mFragments.get(1).getView();
		final ListView unpaid = (ListView) unpaidTab.findViewById(android.R.id.list);
		// Counts here include the row before and the row after the orders, so five rows mean three
		// unpaid orders and four mean two.
		waitFor("unpaid orders", () -> unpaid.getAdapter().getCount() == 5);
		pull(unpaidTab.findViewById(R.id.list), 300);
		waitFor("the reload", () -> unpaid.getAdapter().getCount() == 4);
		assertEquals("大阪环球影城 一日券 电子票", text(row(unpaid, 1), R.id.tv_trip_title));
		// with its last two orders cancelled on the All tab, the unpaid tab reloads empty
		for (int i = 2; i <= 3; i++) {
			// Rows 2 and 3 on the All tab are the remaining unpaid orders; pos is a final copy for
			// the lambda.
			final int pos = i;
			row(all, pos).findViewById(R.id.btn_left).performClick();
			confirm();
			waitFor("the cancel", () -> text(row(all, pos), R.id.tv_status).equals("交易关闭"));
		}
		// Returns to the top so the downward drag is read as a refresh, not a scroll.
		unpaid.scrollListBy(-300); // back at the top of the list
		pull(unpaidTab.findViewById(R.id.list), 300);
		// Two rows plus a visible tv_go_main mark the tab as empty.
		waitFor("the empty tab", () -> unpaid.getAdapter().getCount() == 2 && unpaidTab.findViewById(R.id.tv_go_main) != null);
		// pulling up at the end asks for page 2, which is empty: the rows stay
		for (int i = 0; i < 20; i++) {
			all.scrollListBy(300);
		}
		pull(allTab.findViewById(R.id.list), -300);
		final View loading = ((ViewGroup) row(all, 7)).getChildAt(0);
		// The footer's first child shows while page 2 loads and hides when the empty page arrives,
		// leaving eight rows.
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitFor("page 2", () -> loading.getVisibility() == View.GONE);
		assertEquals(8, all.getAdapter().getCount());

		((ViewPager) activity.findViewById(R.id.order_viewpager)).setCurrentItem(2);
		// Idling lets the pager create the third tab's fragment before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		final View unverified = activity.mFragments.get(2).getView();
		waitFor("the empty tab", () -> unverified.findViewById(R.id.tv_go_main) != null);
		unverified.findViewById(R.id.tv_go_main).performClick();
		// The empty tab's go-home button sets result code 33 and finishes the activity.
		assertEquals(33, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
