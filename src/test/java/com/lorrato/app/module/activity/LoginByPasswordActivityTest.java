/*
 * Checks password login against BackendServer's seeded account. A wrong password leaves the user
 * logged out with a server message that mentions the password, and the right one stores a token
 * and finishes the screen. The second test checks the screen's own rules: an empty password is
 * refused before any request, and an empty account or password disables the button. logIn is a
 * shared helper that gives other tests a session.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.user.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J6: password login over the backend stand-in with a seeded user. */
public class LoginByPasswordActivityTest extends AppTestCase {

	/** Logs in from the password screen. */
	public static void logIn(String phone, String password) throws Exception {
		LoginByPasswordActivity activity = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(activity, R.id.et_account, phone);
		type(activity, R.id.et_password, password);
		activity.findViewById(R.id.btn_login).performClick();
		// Returns only after UserStore reports a user, so callers start with a stored session.
		waitFor("the login", UserStore::isUserLogin);
	}

	@Test
	public void rightPasswordLogsInWrongPasswordShowsServerMessage() throws Exception {
		final LoginByPasswordActivity activity = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(activity, R.id.et_account, "13800138000");
		type(activity, R.id.et_password, "000000");
		activity.findViewById(R.id.btn_login).performClick();
		// Any toast ends the wait; the check below requires only the word for password in it, not
		// an exact message.
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(UserStore.isUserLogin());
		String refusal = ShadowToast.getTextOfLatestToast();
		assertTrue(refusal, refusal.contains("密码"));

		type(activity, R.id.et_password, "123456");
		activity.findViewById(R.id.btn_login).performClick();
		waitFor("the login", () -> UserStore.isUserLogin());
		assertNotNull(MiuApp.sUserInfo.token);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyPasswordIsRefusedEmptyAccountDisablesLogin() throws Exception {
		LoginByPasswordActivity activity = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(activity, R.id.et_account, "13800138000");
		activity.findViewById(R.id.btn_login).performClick();
		// An empty password gets the minimum-length toast at once and no login happens.
		assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
		assertFalse(UserStore.isUserLogin());

		type(activity, R.id.et_account, "");
		assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
		type(activity, R.id.et_account, "13800138000");
		type(activity, R.id.et_password, "123456");
		// Typing a password and then clearing it disables the button again, so the button follows
		// each edit, not only the first.
		type(activity, R.id.et_password, "");
		assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
	}
}
