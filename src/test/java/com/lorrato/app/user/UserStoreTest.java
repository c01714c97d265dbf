package com.lorrato.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored login survives a restart of the app; logging out ends it for the next start too. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

	/** A new start of the app: the process has no user until MiuApp.onCreate restores it. */
	private static void restart() {
		MiuApp.sUserInfo = null;
		((MiuApp) RuntimeEnvironment.getApplication()).onCreate();
	}

	@Test
	public void savedLoginIsRestoredOnRestartUntilLogout() {
		UserInfoResult info = new UserInfoResult();
		info.userId = 7;
		info.userName = "u7";
		info.token = "tk7";
		info.nonce = "n7";
		info.phone = "13800138000";
		UserStore.saveUserInfo(info);

		restart();
		assertEquals(7, MiuApp.sUserInfo.userId);
		assertEquals("tk7", MiuApp.sUserInfo.token);
		assertEquals("n7", MiuApp.sUserInfo.nonce);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);

		UserStore.logout();
		restart();
		assertFalse(UserStore.isUserLogin());
	}
}
