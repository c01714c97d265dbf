/*
 * Each test first runs open, which logs in, takes the charter coupon from GetCouponActivity, and
 * opens TransferOrderBaoActivity for a two-day Tokyo charter, so the quote shown already has that
 * coupon off. One test checks the amount, the prefilled contact and the field checks, then orders
 * and follows the start of OrderDetailActivity. Another sends the price into TransferCoupon,
 * deselects the coupon and feeds the picker's result back. The third logs the user in elsewhere,
 * so the order meets an expired login.
 */
package com.lorrato.app.module.TransferNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.model.BaoCarRequest;
import com.lorrato.app.model.Schedule;
import com.lorrato.app.module.activity.GetCouponActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.TicketDetailActivityTest;
import com.lorrato.app.module.fragment.HomeBookingTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J19: the older charter order screen quotes the charter, checks the contact fields and orders. */
public class TransferOrderBaoActivityTest extends AppTestCase {

	/** Logs in and opens the order screen for a two-day charter in Tokyo; waits for the quote and the last contact. */
	private static TransferOrderBaoActivity open() throws Exception {
		TransferQuaryActivityTest.login();
		// The charter coupon from the coupon centre (100 off from 1000).
		GetCouponActivity centre = Robolectric.buildActivity(GetCouponActivity.class).setup().get();
		final ListView coupons = (ListView) centre.findViewById(R.id.list_coupon);
		waitFor("the coupons", () -> coupons.getAdapter().getCount() > 0);
		// Each row is built and only the one named as the charter coupon has its status clicked to
		// take it.
		for (int i = 0; i < coupons.getAdapter().getCount(); i++) {
			View row = coupons.getAdapter().getView(i, null, coupons);
			if ("包车优惠券".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				row.findViewById(R.id.tv_status).performClick();
			}
		}
		// The success toast is awaited before the order screen opens, so its quote can already
		// count the coupon.
		waitFor("the coupon taken", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		BaoCarRequest request = new BaoCarRequest();
		request.cityName = "东京";
		request.useDate = "2030-05-01";
		// useDuration 2 matches the two schedule days added below, one per date.
		request.useDuration = 2;
		request.people = 2;
		request.scheduleList = new ArrayList<>();
		for (String date : new String[]{"2030-05-01", "2030-05-02"}) {
			Schedule day = new Schedule();
			day.date = date;
			request.scheduleList.add(day);
		}
		final TransferOrderBaoActivity activity = Robolectric.buildActivity(TransferOrderBaoActivity.class,
				new Intent().putExtra("request", request)).setup().get();
		final TextView price = (TextView) activity.findViewById(R.id.price);
		final TextView name = (TextView) activity.findViewById(R.id.uname);
		// Both the priced text and a filled name are awaited, since the quote and the last contact
		// may arrive in either order.
		waitFor("the quote and the last contact", () -> price.getText().toString().startsWith("待付款:") && name.length() > 0);
		return activity;
	}

	@Test
	public void quotesChecksContactAndOpensTheOrder() throws Exception {
		final TransferOrderBaoActivity activity = open();
		// 1700.0 is the 1800 quote less the 100 coupon; the picker test sees the 1800 sent as the
		// price.
		assertEquals("待付款:1700.0", ((TextView) activity.findViewById(R.id.price)).getText().toString());
		assertEquals("张三", ((TextView) activity.findViewById(R.id.uname)).getText().toString());
		assertEquals("13800138000", ((TextView) activity.findViewById(R.id.umobile)).getText().toString());

		// Each confirm reports a single missing field: first the empty email, then the cleared
		// name once the email is set.
		activity.findViewById(R.id.confirm).performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.uname, "");
		type(activity, R.id.uemail, "zhang@example.com");
		activity.findViewById(R.id.confirm).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.uname, "李四");
		activity.findViewById(R.id.confirm).performClick();
		// Finishing marks the order's answer as arrived, after which the detail screen has been
		// started.
		waitFor("the order", activity::isFinishing);
		Intent detail = nextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A positive order id is taken as the order having been created.
		assertTrue(detail.getExtras().getInt("key_order_id") > 0);
		// The order carries the coupon that the shown amount took off.
		assertEquals("1700", HomeBookingTest.latestOrder(activity).getString("price"));
	}

	@Test
	public void couponPickedInThePickerReplacesTheShownOne() throws Exception {
		TransferOrderBaoActivity activity = open();
		activity.findViewById(R.id.couponLinearLayout).performClick();
		Intent pick = nextStartedActivity();
		// The picker gets the full quote, 1800, not the discounted amount on screen.
		assertEquals("1800", pick.getStringExtra("price"));
		final TransferCoupon coupons = Robolectric.buildActivity(TransferCoupon.class, pick).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
		waitFor("the coupons", () -> list.getFooterViewsCount() == 1);
		assertEquals("包车优惠券", TransferCouponTest.row(list, 0, R.id.title));
		// the coupon in use comes preselected: a tap takes it off
		list.performItemClick(null, 0, 0);
		// The picker's result is handed back by hand, with the pick intent as the request it
		// answers.
		shadowOf(activity).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// With the coupon taken off, the amount returns to the full 1800.
		assertEquals("待付款:1800", ((TextView) activity.findViewById(R.id.price)).getText().toString());
	}

	@Test
	public void expiredLoginAtOrderOpensTheLoginScreenOnce() throws Exception {
		TransferOrderBaoActivity activity = open();
		// After logging in elsewhere, the stored login is stale, so the order is answered with an
		// expired login.
		TicketDetailActivityTest.logInElsewhere(activity);
		type(activity, R.id.uemail, "zhang@example.com");
		activity.findViewById(R.id.confirm).performClick();
		waitFor("the expired login", () -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// A second empty read shows that the login screen was started only once.
		assertNull(nextStartedActivity());
	}
}
