/*
 * Tests the detail screen of product 501: its packages, name, address and recommendations, and the
 * login prompt when buying while logged out. It also covers favourite on and off from a package's
 * sheet, share, and a buy that passes the package, goods id and theme to the order screen. The
 * second test logs the same account in again through HttpRequests to end the screen's session. It
 * then checks that favouriting shows the expired toast, opens the login screen exactly once and
 * closes the loading dialog.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.model.DetailInfo;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J29: product detail with packages and recommendations, favourite on and off, share, buy. */
public class TicketDetailActivityTest extends AppTestCase {

	/**
	 * Logs in through the password screen and waits until the login is stored, then drains every
	 * queued intent, so later nextStartedActivity calls see only what the test itself triggers.
	 */
	static void logIn() throws Exception {
		LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(login, R.id.et_account, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the login", UserStore::isUserLogin);
		while (nextStartedActivity() != null) {
			// the screens the login opened
		}
	}

	/** The same account logs in on another phone; the stand-in keeps one session a user, so this one expires. */
	public static void logInElsewhere(Activity activity) throws Exception {
		// The array lets the anonymous callback set the flag; only onSuccess sets it, so a failed
		// login keeps waitFor waiting.
		final boolean[] answered = {false};
		JSONObject query = new JSONObject().put("account", "13800138000").put("passWd", "123456");
		HttpRequests.getInstance().accountLogin(activity, query, new HttpRequests.RequestCallBack() {
			@Override
			public void onSuccess(String data) {
				answered[0] = true;
			}

			@Override
			public void onFailure(String msg) {
			}

			@Override
			public void onComplete() {
			}
		});
		waitFor("the other login", () -> answered[0]);
	}

	/**
	 * Builds the detail with the itemId extra and returns once the package list has at least one
	 * row, since the packages load after setup.
	 */
	static TicketDetailActivity open(int itemId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("itemId", itemId);
		final TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
		waitFor("the packages", () -> detail.taocanListView.getAdapter().getCount() > 0);
		return detail;
	}

	/**
	 * Returns a new row view from the adapter for package i, rather than the one on screen, whose
	 * buttons the tests then click directly.
	 */
	static View pkg(TicketDetailActivity detail, int i) {
		return detail.taocanListView.getAdapter().getView(i, null, detail.taocanListView);
	}

	/**
	 * Taps the sheet's favourite row and waits for its label to change, since the change arrives
	 * asynchronously; only then is the toast checked.
	 */
	private static void favourite(Dialog sheet, String label, String toast) throws Exception {
		final TextView text = (TextView) sheet.findViewById(R.id.shou_cang_text);
		sheet.findViewById(R.id.shou_cang_layout).performClick();
		waitFor(label, () -> label.equals(text.getText().toString()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packagesRecommendationsFavouriteShareAndBuy() throws Exception {
		final TicketDetailActivity detail = open(501);
		assertEquals(2, detail.taocanListView.getAdapter().getCount());
		assertEquals("东京塔 大展望台门票 即买即用", detail.name.getText().toString());
		assertEquals("日本·东京", detail.address.getText().toString());
		assertEquals("成人票", ((TextView) pkg(detail, 0).findViewById(R.id.title)).getText().toString());
		waitFor("the recommendations", () -> detail.listView.getAdapter().getCount() == 3);

		// Buying while logged out opens the login screen instead of the order screen.
		pkg(detail, 0).findViewById(R.id.buy_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		logIn();
		pkg(detail, 0).findViewById(R.id.item_info).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("收藏", ((TextView) sheet.findViewById(R.id.shou_cang_text)).getText().toString());
		// The first tap turns 收藏 into 已收藏 with the success toast, and the second turns it back
		// with the cancel toast.
		favourite(sheet, "已收藏", "关注成功");
		favourite(sheet, "收藏", "取消成功");
		sheet.findViewById(R.id.share_layout).performClick();
		assertFalse(sheet.isShowing());

		pkg(detail, 1).findViewById(R.id.buy_btn).performClick();
		Intent order = nextStartedActivity();
		assertEquals(TicketOrderActivity.class.getName(), order.getComponent().getClassName());
		// The second package, id 5012, goes as the serialized sku_item, with goods id "501" as a
		// string and theme "mp".
		assertEquals(5012, ((DetailInfo.DetailInfoInner) order.getSerializableExtra("sku_item")).getId());
		assertEquals("501", order.getStringExtra("goods_id"));
		assertEquals("mp", order.getStringExtra("theme_id"));
	}

	@Test
	public void expiredLoginOpensTheLoginScreenOnceAndEndsTheLoading() throws Exception {
		logIn();
		TicketDetailActivity detail = open(501);
		logInElsewhere(detail);
		pkg(detail, 0).findViewById(R.id.item_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shou_cang_layout).performClick();
		// The loading dialog is taken right after the tap, before the answer, so its state can be
		// checked at the end.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the expired login", () -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// A second nextStartedActivity returning null shows that the login screen was started only
		// once.
		assertNull(nextStartedActivity());
		assertFalse(loading.isShowing());
	}
}
