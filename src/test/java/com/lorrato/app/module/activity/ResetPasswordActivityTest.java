/*
 * Follows a forgotten password from the password login screen. The bind-phone screen sends a code
 * and the code screen verifies it. The reset screen then sets a new password, which logs the user
 * in and finishes all four screens. After logout, a login with the old password is refused.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.LoginActivityTest.openCodeScreen;
import static com.lorrato.app.module.activity.LoginActivityTest.smsCode;
import static com.lorrato.app.module.activity.LoginActivityTest.started;
import static com.lorrato.app.module.activity.LoginActivityTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.user.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J8: forgotten password, from the password screen through the SMS code to a new password and login. */
public class ResetPasswordActivityTest extends AppTestCase {

	@Test
	public void newPasswordLogsInOldOneNoLongerWorks() throws Exception {
		LoginByPasswordActivity byPassword = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		byPassword.findViewById(R.id.forget_password).performClick();
		// started from LoginActivityTest supplies the intent that each click launched, and that
		// intent builds the next screen.
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started()).setup().get();
		assertEquals(bind.getString(R.string.login_forgetpassword), ((TextView) bind.findViewById(R.id.title)).getText());
		type(bind, R.id.et_phone, "13800138000");
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		VerfyCodeActivity verify = openCodeScreen();
		typeCode(verify, smsCode(verify));
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, started()).setup().get();
		// Five characters are rejected with the length toast before a valid six-character password
		// is submitted.
		type(reset, R.id.et_password, "abc12");
		reset.findViewById(R.id.btn_sure).performClick();
		assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_password, "new789");
		reset.findViewById(R.id.btn_sure).performClick();
		waitFor("the login", UserStore::isUserLogin);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);
		assertTrue(byPassword.isFinishing() && bind.isFinishing() && verify.isFinishing() && reset.isFinishing());

		UserStore.logout();
		// A fresh login screen with the old password must get the wrong account or password toast
		// and stay logged out, which shows the reset replaced it.
		LoginByPasswordActivity old = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(old, R.id.et_account, "13800138000");
		type(old, R.id.et_password, "123456");
		old.findViewById(R.id.btn_login).performClick();
		waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserStore.isUserLogin());
	}
}
