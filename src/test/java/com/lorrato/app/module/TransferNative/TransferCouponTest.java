/*
 * Drives TransferCoupon, the coupon picker that an order opens with a price, against the backend.
 * Results are read from toasts, list counts and the result intent. The first test logs in, redeems
 * a code, sees the same code refused, opens the history through the footer link, and leaves by the
 * back image, whose result carries a coupon. The second test logs in as a user with no coupons and
 * checks that a redeemed code swaps the empty page for the list.
 */
package com.lorrato.app.module.TransferNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.module.activity.HistoryCouponActivity;
import com.lorrato.app.module.activity.LoginByPasswordActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J20: an order's coupons: the list, a redeem code, the pick, and the history. */
public class TransferCouponTest extends AppTestCase {

	@Test
	public void redeemsCodePicksCouponAndShowsHistory() throws Exception {
		TransferQuaryActivityTest.login();
		Intent start = new Intent().putExtra("price", "500").putExtra("theme", "traffic");
		final TransferCoupon coupons = Robolectric.buildActivity(TransferCoupon.class, start).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
		// The footer is added once loading ends, so a count of one marks the loaded list.
		waitFor("the coupons", () -> list.getFooterViewsCount() == 1);
		assertEquals("门票通用券", row(list, 0, R.id.title));

		EditText code = (EditText) coupons.findViewById(R.id.searchTextview);
		// With the code box still empty, redeeming only shows a toast.
		coupons.findViewById(R.id.addressTextView).performClick();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		code.setText("WELCOME50");
		coupons.findViewById(R.id.addressTextView).performClick();
		// The adapter's count includes the footer row: two coupons plus the footer make three.
		waitFor("the redeemed coupon", () -> list.getAdapter().getCount() == 3);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The redeemed coupon lands in row 0, ahead of those loaded before.
		assertEquals("新人礼包券", row(list, 0, R.id.title));
		// The same code sent again is refused, which the awaited toast shows.
		coupons.findViewById(R.id.addressTextView).performClick();
		waitFor("the refusal", () -> "优惠码无效或已被兑换".equals(ShadowToast.getTextOfLatestToast()));

		// a tap on the footer row beside its link picks nothing
		list.performItemClick(null, 2, 2);
		assertFalse(coupons.isFinishing());
		// The footer row is built afresh through the adapter and its history link clicked, which
		// starts HistoryCouponActivity, read back through nextStartedActivity.
		list.getAdapter().getView(2, null, list).findViewById(R.id.look_history).performClick();
		final HistoryCouponActivity history = Robolectric.buildActivity(HistoryCouponActivity.class, nextStartedActivity()).setup().get();
		final ListView old = (ListView) history.findViewById(R.id.list_coupon);
		waitFor("the history", () -> old.getAdapter().getCount() == 2);
		assertEquals("已过期", row(old, 0, R.id.tv_status));

		// The result is read only after the back image is tapped, so leaving this way must set the
		// result with its coupon extra.
		coupons.findViewById(R.id.img_back).performClick();
		MTCouponModel picked = (MTCouponModel) shadowOf(coupons).getResultIntent().getSerializableExtra("coupon");
		assertEquals("50", picked.price);
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void codeRedeemedIntoAnEmptyPageShowsTheList() throws Exception {
		LoginByPasswordActivityTest.logIn("13900139000", "654321");
		// opened from a ticket order, which sends only its price
		TransferCoupon coupons = Robolectric.buildActivity(TransferCoupon.class, new Intent().putExtra("price", "240")).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
		final View empty = coupons.findViewById(R.id.empty_layout);
		// The empty layout becomes visible only once loading finds no coupons, so the wait also
		// marks the end of loading.
		waitFor("the empty page", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		((EditText) coupons.findViewById(R.id.searchTextview)).setText("WELCOME50");
		coupons.findViewById(R.id.addressTextView).performClick();
		// Two here is the one redeemed coupon plus the footer row.
		waitFor("the redeemed coupon", () -> list.getAdapter().getCount() == 2);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("新人礼包券", row(list, 0, R.id.title));
	}

	/**
	 * The row is built without a convertView, so it shows the bound data even for rows not on
	 * screen; TransferOrderBaoActivityTest shares this helper.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
