/*
 * Opens an order's timeline from its detail screen. It checks the event titles newest first, the
 * newest event's text, the contact button that starts a chat, and the icon each event shows.
 * timeline goes through OrderDetailActivityTest.open and returns the list only once it has rows.
 * icon reports which drawable resource a row's image was made from.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.OrderDetailActivityTest.open;
import static com.lorrato.app.module.activity.SystemMsgActivityTest.login;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.row;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.chat.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J35: the order timeline, newest first, opened from the order detail. */
public class DynamicActivityTest extends AppTestCase {

	@Test
	public void timelineListsTheOrderEventsNewestFirst() throws Exception {
		login();
		ListView list = timeline(1);
		String[] titles = {"已安排司导", "支付成功", "订单已提交"};
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(list, i), R.id.dynamic_title));
		}
		assertEquals("司导山田健将为您服务", text(row(list, 0), R.id.dynamic_content));
		// Uses the laid-out child rather than a freshly bound row, so the click reaches the button
		// the list actually shows.
		View connect = list.getChildAt(0).findViewById(R.id.tv_connect);
		assertEquals(View.VISIBLE, connect.getVisibility());
		connect.performClick();
		assertEquals(ChatActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// bound again (scrolling, a layout pass), the row keeps its button
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_connect).getVisibility());
		// Row 1 is the payment event, whose icon is compared by resource id.
		assertEquals(R.drawable.dynamic_pay_succes, icon(list, 1));

		// Order 3 is a finished order, so its newest event carries the finished-service icon.
		ListView done = timeline(3);
		assertEquals("服务已完成", text(row(done, 0), R.id.dynamic_title));
		assertEquals(R.drawable.dynamic_service_finished, icon(done, 0));
	}

	/** The timeline opened from the order's detail, once loaded. */
	static ListView timeline(int orderId) throws Exception {
		// Tapping the detail's top area starts the timeline, whose intent is then taken from the
		// started activities.
		open(OrderDetailActivity.class, orderId).findViewById(R.id.layout_detail_top).performClick();
		DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, nextStartedActivity()).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor("the timeline", () -> list.getAdapter().getCount() > 0);
		return list;
	}

	static int icon(ListView list, int position) {
		// Robolectric's drawable shadow records the resource id the drawable was created from,
		// which is compared with R.drawable values.
		return shadowOf(((ImageView) row(list, position).findViewById(R.id.img_dynamic)).getDrawable()).getCreatedFromResId();
	}
}
