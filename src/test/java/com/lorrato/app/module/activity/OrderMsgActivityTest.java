package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.user.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J39: the order messages list their notices, clear their unread count, a row opens its order, and a refresh replaces the rows. */
public class OrderMsgActivityTest extends AppTestCase {

	@Test
	public void listsNoticesClearsUnreadAndOpensOrder() throws Exception {
		SystemMsgActivityTest.login();
		SystemMsgActivityTest.fetchUnread();
		assertEquals(2, MiuApp.sNoticeUnread.orderNotice);

		OrderMsgActivity activity = Robolectric.buildActivity(OrderMsgActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		waitFor("the notices", () -> list.getAdapter().getCount() == 4 && MiuApp.sNoticeUnread.orderNotice == 0);
		TextView content = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_message_content);
		assertEquals("您的东京塔门票订单已使用，欢迎评价。", content.getText().toString());
		SystemMsgActivityTest.fetchUnread();
		assertEquals(0, MiuApp.sNoticeUnread.orderNotice);

		list.performItemClick(null, 2, 0);
		Intent order = nextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(3, order.getIntExtra("key_order_id", -1));

		// another user, who has no order messages, pulls the open list down: its rows go
		UserStore.logout();
		LoginByPasswordActivityTest.logIn("13900139000", "654321");
		MyOrderActivityTest.pull(activity.findViewById(R.id.list), 300);
		waitFor("the empty page", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, list.getCount());
	}
}
