/*
 * Exercises the order detail and ticket order detail screens in Robolectric after the seeded user
 * logs in. `open` builds a screen for an order id and returns once the order number is shown, and
 * `started` waits for the next launched intent; OrderTicketDetailActivityTest reuses both. The
 * first test takes orders 2, 1 and 3 through the unpaid, paid and awaiting-review states, checking
 * labels and which screen or web page each button opens. The second test checks that the countdown
 * text stops changing once each of the two screens is destroyed.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.MyOrderActivityTest.confirm;
import static com.lorrato.app.module.activity.SystemMsgActivityTest.login;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.chat.ui.ChatActivity;
import com.lorrato.app.util.PayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** J34: the order detail by status: pay, cancel, review and refund pages, timeline, chat. */
public class OrderDetailActivityTest extends AppTestCase {

	/**
	 * Runs the activity to resume with the id under "key_order_id", then waits until tv_order_id
	 * holds text containing "LR", which shows the order's data has arrived, so callers can read
	 * fields at once.
	 */
	static <T extends Activity> T open(Class<T> screen, int orderId) throws Exception {
		final T activity = Robolectric.buildActivity(screen, new Intent().putExtra("key_order_id", orderId)).setup().get();
		// The null check comes first so text is read only once the layout holds tv_order_id.
		waitFor("the order", () -> activity.findViewById(R.id.tv_order_id) != null
				&& text(activity.findViewById(android.R.id.content), R.id.tv_order_id).contains("LR"));
		return activity;
	}

	/**
	 * Polls until an intent has been started and returns it, where a single nextStartedActivity
	 * call could still see null; the one-element array lets the lambda keep the intent it took.
	 */
	static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("a screen", () -> (next[0] = nextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void detailShowsOrderByStatusAndOpensItsActions() throws Exception {
		login();
		// Order 2 is unpaid: the right button fills the pay view held in PayUtils.sPayView with
		// 450.0, and the left button cancels after the confirm dialog.
		final OrderDetailActivity unpaid = open(OrderDetailActivity.class, 2);
		assertEquals("等待您的付款~", text(unpaid.getWindow().getDecorView(), R.id.tv_order_status));
		assertEquals("起点：成田国际机场", text(unpaid.getWindow().getDecorView(), R.id.tv_trip_start));
		unpaid.findViewById(R.id.btn_right).performClick();
		assertEquals("￥450.0", text(PayUtils.sPayView, R.id.tv_pay_price));
		unpaid.findViewById(R.id.btn_left).performClick();
		confirm();
		// The cancel answer arrives later, so the closed status is awaited; after it, the action
		// bar must be GONE.
		waitFor("the cancel", () -> "交易已关闭".equals(text(unpaid.getWindow().getDecorView(), R.id.tv_order_status)));
		assertEquals(View.GONE, unpaid.findViewById(R.id.layout_action).getVisibility());

		// Order 1 is paid: the top area opens the timeline with an order number starting "LR", and
		// the guide link opens chat room_1001.
		OrderDetailActivity paid = open(OrderDetailActivity.class, 1);
		assertEquals("已付款", text(paid.getWindow().getDecorView(), R.id.tv_order_status));
		paid.findViewById(R.id.layout_detail_top).performClick();
		Intent timeline = nextStartedActivity();
		assertEquals(DynamicActivity.class.getName(), timeline.getComponent().getClassName());
		assertTrue(timeline.getStringExtra("key_order_id").startsWith("LR"));
		paid.findViewById(R.id.tv_connect_guide).performClick();
		// started() waits for the chat intent instead of expecting it to be queued already.
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("room_1001", chat.getStringExtra("userId"));

		// Order 3 awaits review: the right button opens the review page for id 3, and the left
		// button opens the refund page.
		OrderDetailActivity toReview = open(OrderDetailActivity.class, 3);
		assertEquals("服务完成，等待评价~", text(toReview.getWindow().getDecorView(), R.id.tv_order_status));
		toReview.findViewById(R.id.btn_right).performClick();
		assertTrue(nextStartedActivity().getStringExtra("key_web_url").contains("review/add/id/3.html"));
		toReview.findViewById(R.id.btn_left).performClick();
		assertTrue(nextStartedActivity().getStringExtra("key_web_url").endsWith("uu/DefaultPages/Refund"));
	}

	@Test
	public void countdownEndsWithTheScreen() throws Exception {
		login();
		// Both screens show a countdown for unpaid order 2; each gets its own controller so it can
		// be taken through pause, stop and destroy.
		for (Class<? extends Activity> screen : Arrays.asList(OrderDetailActivity.class, OrderTicketDetailActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent().putExtra("key_order_id", 2)).setup();
			final View content = controller.get().findViewById(android.R.id.content);
			waitFor("the countdown", () -> content.findViewById(R.id.tv_order_dynamic) != null
					&& text(content, R.id.tv_order_dynamic).startsWith("剩余"));
			// The text is read before teardown, and the main looper then advances five seconds; a
			// countdown still ticking after destroy would change the text. The simple name in the
			// assertion message tells which of the two screens failed.
			String shown = text(content, R.id.tv_order_dynamic);
			controller.get().finish();
			controller.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(screen.getSimpleName(), shown, text(content, R.id.tv_order_dynamic));
		}
	}
}
