/*
 * Checks that SkipUtils.skipActivityByType turns a pushed message's JSON into the start of the
 * matching screen, one payload per type code. The route helper sends each payload from the
 * application context and reads the next started intent, so the calls must run one at a time. Each
 * start must carry FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started from
 * outside an activity.
 */
package com.lorrato.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.chat.ui.ChatActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.SystemMsgActivity;
import com.lorrato.app.module.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J46: a pushed message opens the screen of its type. */
public class SkipUtilsTest extends AppTestCase {

	/**
	 * Returns the started intent so each case can check its extras; it fails on the wrong target
	 * class or a missing NEW_TASK flag.
	 */
	static Intent route(String ext, Class<?> screen) {
		SkipUtils.skipActivityByType(MiuApp.getMiuApp(), ext, true);
		Intent intent = nextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return intent;
	}

	@Test
	public void eachTypeOpensItsScreen() {
		assertEquals(7, route("{\"type\":10000100,\"id\":7}", OrderDetailActivity.class).getIntExtra("key_order_id", -1));

		// MainActivity is built from the routed intent itself, so whatever that intent carries
		// reaches its creation; type 10000200 must leave the order-list tab checked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, route("{\"type\":10000200}", MainActivity.class)).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_orderlist)).isChecked());

		// The guide id "1" comes back as the chat user id "guide_1", and the name goes through
		// unchanged as the nickname.
		Intent chat = route("{\"type\":10000300,\"guideId\":\"1\",\"name\":\"山田健\"}", ChatActivity.class);
		assertEquals("guide_1", chat.getStringExtra("userId"));
		assertEquals("山田健", chat.getStringExtra("userNick"));

		Intent web = route("{\"type\":10000400,\"url\":\"http://127.0.0.1/uu/activity/summer\"}", WebViewActivity.class);
		assertEquals("http://127.0.0.1/uu/activity/summer", web.getStringExtra("key_web_url"));

		route("{\"type\":10000500}", SystemMsgActivity.class);
	}
}
