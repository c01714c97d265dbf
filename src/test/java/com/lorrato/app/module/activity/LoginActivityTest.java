/*
 * Covers login by SMS code and by QQ or Weibo with a phone bound on the first visit. LoginActivity
 * or BindPhoneActivity asks for a code and starts VerfyCodeActivity. started waits for that
 * intent, and openCodeScreen builds the screen and waits until it shows the code as sent. smsCode
 * asks BackendServer for the code issued to the screen's phone, so the right code can be typed.
 * Connectivity is switched off through the ConnectivityManager shadow to reach the no-network
 * paths.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.wxapi.WXEntryActivity;
import com.lorrato.backend.BackendServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J5: SMS-code login, the code checked by the server; J9: QQ and Weibo login with a phone bound on the first visit. */
public class LoginActivityTest extends AppTestCase {

	/** The next screen the app starts, once it has started one. */
	static Intent started() throws Exception {
		// peekNextStartedActivity leaves the intent queued, so nextStartedActivity still returns
		// it after the wait.
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStartedActivity();
	}

	/** Opens the code screen the app started and waits until it shows that the code was sent. */
	static VerfyCodeActivity openCodeScreen() throws Exception {
		Intent intent = started();
		assertEquals(VerfyCodeActivity.class.getName(), intent.getComponent().getClassName());
		VerfyCodeActivity verify = Robolectric.buildActivity(VerfyCodeActivity.class, intent).setup().get();
		// Returns only once verify_tag is visible, so callers act on a screen that has finished
		// sending its code.
		waitFor("the code", () -> verify.findViewById(R.id.verify_tag).getVisibility() == View.VISIBLE);
		return verify;
	}

	/** The code that the server texted to the screen's phone. */
	static String smsCode(VerfyCodeActivity verify) {
		// Uses the screen's own mPhone field, so the code matches the number that screen was
		// opened for.
		return BackendServer.smsCodeForApp(verify.mPhone);
	}

	/**
	 * The whole code goes into the hidden EditText at once; the four visible slots follow its
	 * text, as the paste test checks.
	 */
	static void typeCode(VerfyCodeActivity verify, String code) {
		((EditText) verify.findViewById(R.id.hide_view)).setText(code);
	}

	@Test
	public void registeredPhoneLogsInWithTheSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A ten-digit number fails the app's format check, so the toast is there at once without
		// waiting.
		type(login, R.id.et_phone, "1380013800");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// A well-formed number the server does not know is refused by the server, so that toast
		// has to be awaited.
		type(login, R.id.et_phone, "13700137000");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		String noRegister = login.getString(R.string.login_phone_no_register);
		waitFor("the refusal", () -> noRegister.equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.et_phone, "13800138000");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		VerfyCodeActivity verify = openCodeScreen();
		// A wrong code brings the server's refusal, leaves the user logged out and empties the
		// input.
		typeCode(verify, "0000");
		waitFor("the server's refusal", () -> "验证码不正确,请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserStore.isUserLogin());
		assertEquals("", ((EditText) verify.findViewById(R.id.hide_view)).getText().toString());

		// a resend that fails offers resend again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		View resend = verify.findViewById(R.id.tv_resend);
		ConnectivityManager connectivity = (ConnectivityManager) verify.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after the offline attempt.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		resend.performClick();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, resend.getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		resend.performClick();
		// The countdown view showing again means the resend was accepted.
		waitFor("the new code", () -> verify.findViewById(R.id.time).getVisibility() == View.VISIBLE);

		typeCode(verify, smsCode(verify));
		waitFor("the login", UserStore::isUserLogin);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);
		// The in-memory token equals the one UserStore saved, so the login was persisted.
		assertEquals(MiuApp.sUserInfo.token, UserStore.loadUserInfo().token);
		assertTrue(login.isFinishing() && verify.isFinishing());
	}

	@Test
	public void pastedCodeShowsInEverySlot() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13800138000");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		VerfyCodeActivity verify = Robolectric.buildActivity(VerfyCodeActivity.class, started()).setup().get();
		typeCode(verify, "1234");
		String shown = "";
		// Joins the four slot texts in order, so each slot must show its own digit for the result
		// to equal the typed code.
		for (int id : new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4}) {
			shown += ((TextView) verify.findViewById(id)).getText();
		}
		assertEquals("1234", shown);
	}

	@Test
	public void qqAndWeiboBindAPhoneOnceThenLogStraightIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first QQ login has no phone bound, so the bind screen opens with its bind-phone
		// title.
		login.findViewById(R.id.btn_login_qq).performClick();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started()).setup().get();
		assertEquals(bind.getString(R.string.login_bind_phone), ((TextView) bind.findViewById(R.id.title)).getText());
		type(bind, R.id.et_phone, "13700137000");
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		VerfyCodeActivity verify = openCodeScreen();
		typeCode(verify, smsCode(verify));
		waitFor("the QQ login", UserStore::isUserLogin);
		assertEquals("13700137000", MiuApp.sUserInfo.phone);
		assertTrue(login.isFinishing() && bind.isFinishing() && verify.isFinishing());

		// After logout the same QQ account logs straight in because its phone is now bound; no
		// bind screen is awaited.
		UserStore.logout();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.btn_login_qq).performClick();
		waitFor("the second QQ login", UserStore::isUserLogin);
		assertEquals("13700137000", MiuApp.sUserInfo.phone);
		assertTrue(again.isFinishing());

		UserStore.logout();
		LoginByPasswordActivity byPassword = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		// Weibo from the password screen binds a different phone, and a successful bind finishes
		// that screen.
		byPassword.findViewById(R.id.btn_login_sina).performClick();
		bind = Robolectric.buildActivity(BindPhoneActivity.class, started()).setup().get();
		type(bind, R.id.et_phone, "13800138000");
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		verify = openCodeScreen();
		typeCode(verify, smsCode(verify));
		waitFor("the Weibo login", UserStore::isUserLogin);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);
		assertTrue(byPassword.isFinishing());

		// opened without extras, the screen binds a phone
		bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		type(bind, R.id.et_phone, "13700137000");
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		assertEquals(VerfyCodeActivity.class.getName(), started().getComponent().getClassName());

		// WeChat: a sign-in answer goes to the WeChat OAuth call, which is not stood in (here offline)
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "auth-code";
		wx.onResp(resp);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());

		// a failed QQ login on the password screen says why
		ShadowToast.reset();
		Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get().findViewById(R.id.btn_login_qq).performClick();
		waitFor("the failure", () -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
	}
}
