package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.LoginByPasswordActivity;
import com.lorrato.app.user.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J37: the message centre asks a logged-out user to log in, then shows the latest notices with unread counts and the chat rooms. */
public class MessageFragmentTest extends AppTestCase {

	static void login() throws Exception {
		LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(login, R.id.et_account, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the login", UserStore::isUserLogin);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void loginButtonThenLatestNoticesWithUnreadCounts() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_message).performClick();
		waitFor("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
		View root = main.getSupportFragmentManager().findFragmentByTag("message").getView();
		root.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		login();
		controller.pause().resume(); // back from the login screens
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.list_message)).getRefreshableView();
		// header, system, order, one room, footer
		waitFor("the rooms and counts", () -> list.getAdapter().getCount() == 5 && MiuApp.sNoticeUnread.orderNotice != 0);
		View system = list.getAdapter().getView(1, null, list);
		assertEquals("普吉岛、巴厘岛精选线路限时九折。", text(system, R.id.tv_message_content));
		assertEquals("2", text(system, R.id.unread_count));
		View order = list.getAdapter().getView(2, null, list);
		assertEquals("您的东京4日包车订单已支付成功，司导山田健将为您服务。", text(order, R.id.tv_message_content));
		assertEquals("2", text(order, R.id.unread_count));
		assertEquals("山田健", text(list.getAdapter().getView(3, null, list), R.id.tv_message_title));
	}
}
