/*
 * Runs registration end to end: the password and empty-phone toasts, the refusal of the already
 * seeded phone, then a new phone confirmed with the SMS code helpers of LoginActivityTest. That
 * step logs the user in and finishes both screens. Logging out and back in with the new password
 * shows the account was kept.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.LoginActivityTest.openCodeScreen;
import static com.lorrato.app.module.activity.LoginActivityTest.smsCode;
import static com.lorrato.app.module.activity.LoginActivityTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.user.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J7: register a new phone with a password, then log in with it. */
public class RegisterActivityTest extends AppTestCase {

	@Test
	public void newPhoneRegistersAndLogsInRegisteredPhoneIsRefused() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A five-character password fails the length check before the empty phone is noticed; only
		// the six-character password reaches the empty-account toast.
		type(register, R.id.et_password, "abc12");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_password, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.notice_account_or_password_can_not_empty), ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_phone, "13800138000");
		register.findViewById(R.id.btn_register).performClick();
		String registered = register.getString(R.string.notice_account_registered);
		// The refusal of the registered phone comes back asynchronously, so its toast is awaited
		// rather than asserted at once.
		waitFor("the refusal", () -> registered.equals(ShadowToast.getTextOfLatestToast()));

		type(register, R.id.et_phone, "13600136000");
		register.findViewById(R.id.btn_register).performClick();
		// A new phone opens the code screen instead, and typing the code it received completes the
		// registration.
		VerfyCodeActivity verify = openCodeScreen();
		typeCode(verify, smsCode(verify));
		waitFor("the registration", UserStore::isUserLogin);
		assertEquals("13600136000", MiuApp.sUserInfo.phone);
		assertTrue(register.isFinishing() && verify.isFinishing());

		UserStore.logout();
		LoginByPasswordActivityTest.logIn("13600136000", "abc123");
		assertEquals("13600136000", MiuApp.sUserInfo.phone);
	}
}
