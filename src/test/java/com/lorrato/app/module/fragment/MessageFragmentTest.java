/*
 * Robolectric tests of the Message tab in MainActivity. After clicking the tab and waiting for the
 * fragment tagged "message", each test reads the pull-to-refresh list inside it. Logging in or out
 * happens in other activities, so the tests pause and resume the controller to make the fragment
 * reload. waitTaskByTask runs the main looper one task at a time so the list can be checked
 * between tasks. The second test also reads the chat client's stored conversation directly.
 */
package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.chat.ui.ChatActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.SystemMsgActivity;
import com.lorrato.app.module.activity.SystemMsgActivityTest;
import com.lorrato.app.module.activity.UserInfoSettingsActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J37 and J40: the message centre asks a logged-out user to log in, then shows the latest notices with unread counts and the chat rooms. */
public class MessageFragmentTest extends AppTestCase {

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
	 * lacks it.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void loginButtonThenLatestNoticesWithUnreadCounts() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_message).performClick();
		// The fragment is added only after the tab click, so the lookup is polled until the tag
		// resolves.
		waitFor("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
		View root = main.getSupportFragmentManager().findFragmentByTag("message").getView();
		root.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		SystemMsgActivityTest.login();
		controller.pause().resume(); // back from the login screens
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.list_message)).getRefreshableView();
		// header, system, order, one room, footer
		waitFor("the rooms and counts", () -> list.getAdapter().getCount() == 5 && MiuApp.sNoticeUnread.orderNotice != 0);
		View system = list.getAdapter().getView(1, null, list);
		assertEquals("普吉岛、巴厘岛精选线路限时九折。", text(system, R.id.tv_message_content));
		// The unread count is shown as text, so it is compared as the string "2".
		assertEquals("2", text(system, R.id.unread_count));
		View order = list.getAdapter().getView(2, null, list);
		assertEquals("您的东京4日包车订单已支付成功，司导山田健将为您服务。", text(order, R.id.tv_message_content));
		assertEquals("2", text(order, R.id.unread_count));
		assertEquals("山田健", text(list.getAdapter().getView(3, null, list), R.id.tv_message_title));
		// Position 1 is the system notice row, because position 0 is the header.
		list.performItemClick(null, 1, 0);
		assertEquals(SystemMsgActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// logged out, the rooms go too and the login button shows again
		Robolectric.buildActivity(UserInfoSettingsActivity.class).setup().get().findViewById(R.id.ab_logout).performClick();
		controller.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(root.findViewById(R.id.btn_login).isShown());
	}

	/** Runs the main looper task by task until the condition holds; after each task the list must have been told of any change in its rows' count, as a scroll meanwhile needs. */
	static void waitTaskByTask(ListView list, Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall-clock time. The condition is checked first, so a
		// condition that already holds returns without running any task.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// When the looper has nothing queued, the thread sleeps 5 ms so background work can
			// post its results instead of the loop spinning.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// ListView.getCount returns the count the view last recorded, so a mismatch means the
			// adapter's rows changed without the view having been told.
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
	}

	/** J40: a room opens the chat, a sent message is kept and shown in the room's row, a long press deletes the conversation. */
	@Test
	public void roomOpensChatKeepsMessageAndDeletesConversation() throws Exception {
		// Logging in before MainActivity is built lets the tab load its rooms straight away, with
		// no login button step.
		SystemMsgActivityTest.login();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_message).performClick();
		waitFor("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
		View root = main.getSupportFragmentManager().findFragmentByTag("message").getView();
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.list_message)).getRefreshableView();
		waitFor("the rooms", () -> list.getAdapter().getCount() == 5);

		// Position 3 is the single room row, between the two notice rows and the footer.
		list.performItemClick(null, 3, 0);
		Intent intent = nextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("room_1001", intent.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		type(chat, R.id.et_message, "明天九点酒店门口见");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat);
		assertEquals("明天九点酒店门口见", text(messages.getAdapter().getView(0, null, messages), R.id.tv_message));
		// The sent message must also be stored in the client's conversation for that room id, not
		// only shown on screen.
		assertEquals(1, EMClient.getInstance().chatManager().getConversation("room_1001").getAllMsgCount());

		// The last dialog is kept so the wait can tell the reload's new progress dialog apart from
		// any earlier one.
		final Dialog before = ShadowDialog.getLatestDialog();
		controller.pause().resume();
		// the rooms' reload ends when its progress dialog closes
		waitTaskByTask(list, () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, list.getAdapter().getCount());
		// The room row now shows the last message sent in the chat.
		assertEquals("明天九点酒店门口见", text(list.getAdapter().getView(3, null, list), R.id.tv_message_content));
		// The long-click listener is called directly with a null view, and confirming the alert it
		// shows deletes the conversation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the delete before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(EMClient.getInstance().chatManager().getConversation("room_1001"));
		// Deleting the conversation drops its room row, so five rows become four.
		assertEquals(4, list.getAdapter().getCount());
	}
}
