/*
 * Logs in, loads my coupons and checks the single usable one. It then follows the history link and
 * checks an expired and a used coupon by their status text. Each list fills asynchronously, so
 * counts are read only after waitFor sees rows.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lorrato.app.R.id.*;

/** J42: my coupons lists the usable ones; their history lists the expired and the used ones. */
public class CouponActivityTest extends AppTestCase {

	/**
	 * Binds a fresh row view from the adapter instead of reading an on-screen child, so rows that
	 * were never laid out can be read; returns the text of the given view id.
	 */
	static String text(ListView list, int row, int id) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsUsableCouponsThenHistory() throws Exception {
		SystemMsgActivityTest.login();
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		final ListView list = (ListView) coupons.findViewById(list_coupon);
		waitFor("the coupons", () -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("门票通用券", text(list, 0, tv_name));

		coupons.findViewById(tv_history).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(HistoryCouponActivity.class.getName(), intent.getComponent().getClassName());
		HistoryCouponActivity history = Robolectric.buildActivity(HistoryCouponActivity.class, intent).setup().get();
		final ListView old = (ListView) history.findViewById(list_coupon);
		// Waits for exactly two rows, so a partial load cannot reach the status checks.
		waitFor("the history", () -> old.getAdapter().getCount() == 2);
		assertEquals("接送机立减券", text(old, 0, tv_name));
		assertEquals("已过期", text(old, 0, tv_status));
		assertEquals("已使用", text(old, 1, tv_status));
	}
}
