package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: SMS-code login; J9: QQ and Weibo login with a phone bound on the first visit. */
public class LoginActivityTest extends AppTestCase {

	/** The next screen the app starts, once it has started one. */
	static Intent started() throws Exception {
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStartedActivity();
	}

	/** Opens the code screen the app started and waits for the code it shows in test environments. */
	static VerfyCodeActivity openCodeScreen() throws Exception {
		Intent intent = started();
		assertEquals(VerfyCodeActivity.class.getName(), intent.getComponent().getClassName());
		VerfyCodeActivity verify = Robolectric.buildActivity(VerfyCodeActivity.class, intent).setup().get();
		waitFor("the code", () -> shownCode(verify) != null);
		return verify;
	}

	static String shownCode(VerfyCodeActivity verify) {
		String text = ((TextView) verify.findViewById(R.id.verify_tag)).getText().toString();
		return text.contains("验证码为code ") ? text.substring(text.length() - 4) : null;
	}

	static void typeCode(VerfyCodeActivity verify, String code) {
		((EditText) verify.findViewById(R.id.hide_view)).setText(code);
	}

	@Test
	public void registeredPhoneLogsInWithTheSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "1380013800");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_phone, "13700137000");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		String noRegister = login.getString(R.string.login_phone_no_register);
		waitFor("the refusal", () -> noRegister.equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.et_phone, "13800138000");
		login.findViewById(R.id.btn_send_verify_code).performClick();
		VerfyCodeActivity verify = openCodeScreen();
		typeCode(verify, "0000");
		assertEquals("验证码不正确,请重新输入!", ShadowToast.getTextOfLatestToast());
		assertFalse(UserStore.isUserLogin());

		typeCode(verify, shownCode(verify));
		waitFor("the login", UserStore::isUserLogin);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);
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
		for (int id : new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4}) {
			shown += ((TextView) verify.findViewById(id)).getText();
		}
		assertEquals("1234", shown);
	}

	@Test
	public void qqAndWeiboBindAPhoneOnceThenLogStraightIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_qq).performClick();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started()).setup().get();
		assertEquals(bind.getString(R.string.login_bind_phone), ((TextView) bind.findViewById(R.id.title)).getText());
		type(bind, R.id.et_phone, "13700137000");
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		VerfyCodeActivity verify = openCodeScreen();
		typeCode(verify, shownCode(verify));
		waitFor("the QQ login", UserStore::isUserLogin);
		assertEquals("13700137000", MiuApp.sUserInfo.phone);
		assertTrue(login.isFinishing() && bind.isFinishing() && verify.isFinishing());

		UserStore.logout();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.btn_login_qq).performClick();
		waitFor("the second QQ login", UserStore::isUserLogin);
		assertEquals("13700137000", MiuApp.sUserInfo.phone);
		assertTrue(again.isFinishing());

		UserStore.logout();
		LoginByPasswordActivity byPassword = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		byPassword.findViewById(R.id.btn_login_sina).performClick();
		bind = Robolectric.buildActivity(BindPhoneActivity.class, started()).setup().get();
		type(bind, R.id.et_phone, "13800138000");
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		verify = openCodeScreen();
		typeCode(verify, shownCode(verify));
		waitFor("the Weibo login", UserStore::isUserLogin);
		assertEquals("13800138000", MiuApp.sUserInfo.phone);
		assertTrue(byPassword.isFinishing());

		// WeChat: a sign-in answer goes to the WeChat OAuth call, which is not stood in (here offline)
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "auth-code";
		wx.onResp(resp);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}
}
