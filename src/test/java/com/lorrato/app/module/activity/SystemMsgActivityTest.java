package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.MiuMsg;
import com.lorrato.app.util.MethodUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J38: the system messages list their notices, clear their unread count, and a row opens its page. */
public class SystemMsgActivityTest extends AppTestCase {

	static boolean fetched;

	/** Logs the seeded user in through the password login screen. */
	public static void login() throws Exception {
		LoginByPasswordActivityTest.logIn("13800138000", "123456");
	}

	/** Refreshes the unread counts as the main screen does on each resume. */
	public static void fetchUnread() throws Exception {
		fetched = false;
		MethodUtils.fetchMiuMsg(MiuApp.getMiuApp(), new MethodUtils.OnFetchNoticeListener() {
			public void onSuccess(List<MiuMsg> list) {
			}

			public void onFailure(String msg) {
			}

			public void onComplete() {
				fetched = true;
			}
		});
		waitFor("the unread counts", () -> fetched);
	}

	@Test
	public void listsNoticesClearsUnreadAndOpensPage() throws Exception {
		login();
		fetchUnread();
		assertEquals(2, MiuApp.sNoticeUnread.MiuNotice);

		SystemMsgActivity activity = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// header, two notices, footer
		waitFor("the notices", () -> list.getAdapter().getCount() == 4 && MiuApp.sNoticeUnread.MiuNotice == 0);
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_message_title);
		assertEquals("夏日海岛季上线", title.getText().toString());
		fetchUnread();
		assertEquals(0, MiuApp.sNoticeUnread.MiuNotice);

		list.performItemClick(null, 2, 0);
		Intent page = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("key_web_url").endsWith("uu/activity/coupon"));
	}
}
