/*
 * Logs in and opens the invite screen, then waits for the invite code to load. It then checks the
 * code, the line counting invited friends and the first friend's nickname bound from the list
 * adapter.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J43: invite friends shows the user's invite code and the friends who joined with it. */
public class InviteFriendActivityTest extends AppTestCase {

	@Test
	public void showsCodeAndInvitedFriends() throws Exception {
		SystemMsgActivityTest.login();
		final InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		final TextView code = (TextView) activity.findViewById(R.id.tv_invite_code);
		// The code fills in asynchronously; the count and the list are read right after it, with
		// no wait of their own.
		waitFor("the invitations", () -> code.getText().length() > 0);
		assertEquals("LR000001", code.getText().toString());
		assertEquals("已邀请1位好友", ((TextView) activity.findViewById(R.id.tv_invite_count)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.list_invite);
		TextView friend = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_nickname);
		assertEquals("小柚", friend.getText().toString());
	}
}
