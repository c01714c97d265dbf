package com.lorrato.app.module.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * J49: WeChat's refresh broadcast reaches WePayReceiver, which asks the WeChat SDK to register the app;
 * with no WeChat installed here the SDK refuses (its signature check of WeChat fails) and nothing is sent to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class WePayReceiverTest {

	@Test
	public void refreshBroadcastRegistersAppWithWeChatSdk() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertTrue(shadowOf(app).hasReceiverForIntent(refresh));
		app.sendBroadcast(refresh);
		shadowOf(Looper.getMainLooper()).idle();

		boolean refused = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
			refused |= item.msg.contains("register app failed for wechat app signature check failed");
		}
		assertTrue(refused);
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertTrue(!"com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction()));
		}
	}
}
