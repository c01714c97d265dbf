/*
 * Robolectric tests of the Trips tab, which MainActivity opens when launched with a
 * SkipUtils.MESSAGE_TYPE extra. The first test starts logged out, logs in and resumes, then checks
 * each trip row's title and button before clicking rows and buttons and checking the intent each
 * one starts. The second test logs in as an account with no trips and uses the recommendation
 * panel instead. row builds a row view, and text reads a label from it.
 */
package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.chat.ui.ChatActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.LoginByPasswordActivityTest;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.SystemMsgActivityTest;
import com.lorrato.app.module.activity.TicketActivity;
import com.lorrato.app.module.activity.TicketDetailActivity;
import com.lorrato.app.module.activity.TicketHistoryActivity;
import com.lorrato.app.module.activity.UnionPayActivity;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.SkipUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J31: current trips on the Trips tab. */
public class ScheduleFragmentTest extends AppTestCase {

	/** The row view of list position pos (the list's header row is position 0). */
	public static View row(ListView list, int pos) {
		// A null convertView builds a new view on each call, so every call returns a separate
		// view.
		return list.getAdapter().getView(pos, null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tripsTabListsOrdersByDateAndOpensTheirActions() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(SkipUtils.MESSAGE_TYPE, 10000200)).setup();
		MainActivity main = controller.get();
		// While logged out, the tab's login button opens LoginActivity.
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		SystemMsgActivityTest.login();
		controller.pause().resume();
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		// More than five adapter rows means the header plus at least the five trips checked below.
		waitFor("the trips", () -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
		// 3 to review (10 days ago), 1 paid charter, 2 unpaid pick-up, 5 and 6 unpaid children (12 days on)
		String[] titles = {"东京塔 大展望台门票 即买即用", "东京4日包车", "成田国际机场接机", "大阪环球影城 一日券 电子票", "关西国际机场接机"};
		String[] buttons = {"评论订单", "联系司机", "立即支付", "立即支付", "立即支付"};
		for (int i = 0; i < titles.length; i++) {
			// Adding 1 skips the header, so titles[0] is read from position 1.
			assertEquals(titles[i], text(row(list, i + 1), R.id.tv_trip_title));
			assertEquals(buttons[i], text(row(list, i + 1), R.id.status_btn));
		}
		// The fifth row falls on the same day as the row above it, so its date header is hidden.
		assertEquals(View.GONE, row(list, 5).findViewById(R.id.head_date_layout).getVisibility());
		main.findViewById(R.id.look_history_btn).performClick();
		assertEquals(TicketHistoryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// Row 2 is the paid charter, and its order id is sent to the detail screen as
		// key_order_id.
		list.performItemClick(row(list, 2), 2, 0);
		Intent detail = nextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getExtras().getInt("key_order_id"));

		row(list, 1).findViewById(R.id.status_btn).performClick();
		// The review button of row 1 opens a web page whose URL carries that order's review path.
		assertTrue(nextStartedActivity().getStringExtra("key_web_url").contains("review/add/id/3.html"));

		row(list, 2).findViewById(R.id.status_btn).performClick();
		final Intent[] chat = new Intent[1];
		// The chat starts later, so the intent is polled and kept in a one-element array that the
		// lambda can assign.
		waitFor("the chat room", () -> (chat[0] = nextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("room_1001", chat[0].getStringExtra("userId"));

		row(list, 4).findViewById(R.id.status_btn).performClick();
		Intent union = nextStartedActivity();
		assertEquals(UnionPayActivity.class.getName(), union.getComponent().getClassName());
		assertEquals(4, union.getExtras().getInt("key_order_id"));

		row(list, 3).findViewById(R.id.status_btn).performClick();
		// The pay button of row 3 opens no activity. It fills the pay view kept in
		// PayUtils.sPayView with the order's price.
		assertEquals("￥450.0", text(PayUtils.sPayView, R.id.tv_pay_price));
	}

	@Test
	public void noTripsShowsRecommendedProducts() throws Exception {
		// Logging in before MainActivity is built means the tab loads this account's empty trip
		// list at once.
		LoginByPasswordActivityTest.logIn("13900139000", "654321");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(SkipUtils.MESSAGE_TYPE, 10000200)).setup().get();
		// findViewById returns null until the empty layout is in place, so both checks are needed.
		waitFor("the recommendations", () -> main.findViewById(R.id.tuijian_layout) != null
				&& ((ViewGroup) main.findViewById(R.id.tuijian_layout)).getChildCount() > 0);
		((ViewGroup) main.findViewById(R.id.tuijian_layout)).getChildAt(0).performClick();
		Intent product = nextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), product.getComponent().getClassName());
		// The first recommended card opens product 501.
		assertEquals(501, product.getIntExtra("itemId", 0));
		// The "more" link opens the ticket list.
		main.findViewById(R.id.more).performClick();
		assertEquals(TicketActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
