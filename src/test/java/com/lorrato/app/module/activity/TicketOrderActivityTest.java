/*
 * Drives the ticket order screen end to end under Robolectric. order() logs in and buys a
 * product's first package from the detail screen, then each test fills the form and presses
 * confirm after each step, checking the toast that the next missing field brings. The tests end at
 * the pay sheet. storedOrder reads the newest unpaid order back through the same order-list
 * request the app uses, so the assertions compare what the screen showed with what was saved.
 * pickCalendarDay binds the calendar dialog's adapters by hand, so it needs that dialog showing
 * first.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.PayUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** J30: ticket order: date, quantity, travellers, coupon, the checks, the stored order and the pay sheet. */
public class TicketOrderActivityTest extends AppTestCase {

	/** Logs in, opens the product and buys its first package from the detail screen. */
	private static TicketOrderActivity order(int itemId) throws Exception {
		TicketDetailActivityTest.logIn();
		TicketDetailActivity detail = TicketDetailActivityTest.open(itemId);
		TicketDetailActivityTest.pkg(detail, 0).findViewById(R.id.buy_btn).performClick();
		// The buy click only records the start; the order screen is built from
		// nextStartedActivity, so this relies on that click having been the last screen started.
		return Robolectric.buildActivity(TicketOrderActivity.class, nextStartedActivity()).setup().get();
	}

	private static void confirmRefused(TicketOrderActivity order, String message) {
		// Only the latest toast is read, so each call expects this message to be the newest one
		// shown by the confirm press.
		order.confirm.performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/** The newest unpaid order, as the stand-in stored it. */
	private static JSONObject storedOrder(Activity activity) throws Exception {
		// The AtomicReference carries the callback's answer back to the test thread. A failure
		// message is stored the same way, so waitFor ends on either outcome and the parse below
		// fails if that message is not JSON.
		final AtomicReference<String> answer = new AtomicReference<>();
		JSONObject query = new JSONObject().put("appOrderStatus", "WaitingPay").put("pageNo", 1).put("pageSize", 10);
		HttpRequests.getInstance().getOrderList(activity, query, new HttpRequests.RequestCallBack() {
			@Override
			public void onSuccess(String json) {
				answer.set(json);
			}

			@Override
			public void onFailure(String msg) {
				answer.set(msg);
			}

			@Override
			public void onComplete() {
			}
		});
		waitFor("the order list", () -> answer.get() != null);
		// The first entry of dic is taken as the newest order, which relies on the first page of
		// 10 listing unpaid orders newest first.
		return new JSONObject(answer.get()).getJSONArray("dic").getJSONObject(0);
	}

	/** Opens the calendar and picks the day "days" ahead of today; returns its price label. */
	private static String pickCalendarDay(TicketOrderActivity order, int days) throws Exception {
		order.dayOtherLayout.performClick();
		// The wait needs both the month list and a showing dialog, because every adapter below is
		// read from this latest dialog.
		waitFor("the calendar", () -> ShadowDialog.getLatestDialog().findViewById(R.id.bottom_date_list) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Calendar today = Calendar.getInstance(), day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		// Month offset from today's page, counting across years. For example, on 29 December, 5
		// days ahead is 3 January: (1 × 12) + 0 − 11 = 1, the second month page.
		int month = (day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - today.get(Calendar.MONTH);
		RecyclerView months = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_date_list);
		// Holders are created and bound directly, so the test does not depend on the RecyclerView
		// laying out or scrolling to that month.
		RecyclerView.ViewHolder monthHolder = months.getAdapter().createViewHolder(months, 0);
		months.getAdapter().bindViewHolder(monthHolder, month);
		RecyclerView cells = (RecyclerView) monthHolder.itemView.findViewById(R.id.month_days);
		for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder cell = cells.getAdapter().createViewHolder(cells, 0);
			cells.getAdapter().bindViewHolder(cell, i);
			// Cells are matched by their day-of-month text. The first match is clicked, and its
			// subday label, the day's price such as "￥120", is returned.
			if (text((TextView) cell.itemView.findViewById(R.id.day)).equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
				cell.itemView.performClick();
				return text((TextView) cell.itemView.findViewById(R.id.subday));
			}
		}
		// Reached only when the bound month holds no cell with that day number.
		throw new AssertionError("no calendar day " + days);
	}

	@Test
	public void checksTravellersCouponCalendarStoredOrderAndPaySheet() throws Exception {
		final TicketOrderActivity order = order(501);
		// The coupon is applied once the screen loads; every total below subtracts this 10.
		waitFor("the coupon", () -> text(order.coupon).equals("-¥10"));
		// The confirm checks come in a fixed order: name, phone, agreement, then travellers. Each
		// fix makes the next press show the next message.
		confirmRefused(order, "请输入姓名");
		order.name.setText("张三");
		confirmRefused(order, "请输入手机号");
		order.phone.setText("13800138000");
		// The agreement icon toggles: this click withdraws consent and the second one restores it.
		order.agreeImageView.performClick();
		confirmRefused(order, "同意服务协议方可下单");
		order.agreeImageView.performClick();
		confirmRefused(order, "请填写出行人信息");

		// Typed counts are capped: "12" becomes "10", and adding at 10 keeps 10.
		order.tvChildNum.setText("12");
		assertEquals("10", text(order.tvChildNum));
		order.tvAdd.performClick();
		assertEquals("10", text(order.tvChildNum));
		order.tvChildNum.setText("1");
		// Reducing at 1 keeps 1, so the quantity never drops below one.
		order.tvReduce.performClick();
		assertEquals("1", text(order.tvChildNum));
		// An empty field plus one is expected to read "2", so the test expects an empty count to
		// be taken as 1.
		order.tvChildNum.setText("");
		order.tvAdd.performClick();
		assertEquals("2", text(order.tvChildNum));

		order.chuXingLayout.performClick();
		// The travellers screen is started for a result; this same intent is later passed to
		// receiveResult so the order screen matches it to its request.
		Intent travellers = shadowOf(order).getNextStartedActivityForResult().intent;
		TicketPeopleActivity people = Robolectric.buildActivity(TicketPeopleActivity.class, travellers).setup().get();
		final ListView list = people.listView;
		// The form shows one traveller block per ticket, so the quantity of 2 set above gives two
		// rows.
		waitFor("the traveller form", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Confirming with the blank form is refused, with the message asking for the English name.
		people.sureBtn.performClick();
		assertEquals("请输入英文姓名", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			// Each row's input layout holds the name field first and the phone field second.
			ViewGroup fields = (ViewGroup) list.getAdapter().getView(i, null, list).findViewById(R.id.list_input_layout);
			((EditText) fields.getChildAt(0).findViewById(R.id.tv_ming_value)).setText("ZHANG SAN " + i);
			((EditText) fields.getChildAt(1).findViewById(R.id.tv_ming_value)).setText("1380013800" + i);
		}
		people.sureBtn.performClick();
		assertTrue(people.isFinishing());
		// RESULT_OK is delivered with no data intent, yet the info label is expected to read as
		// filled.
		shadowOf(order).receiveResult(travellers, Activity.RESULT_OK, null);
		assertEquals("已填写", text(order.chuXingInfo));
		// With travellers filled, the missing play date is the last refusal.
		confirmRefused(order, "请选择游玩日期");

		order.dayTwoLayout.performClick();
		// substring(1) drops the currency sign. With a tile of "￥120", the total is ￥230 (two
		// tickets minus the coupon) and price2 shows the undiscounted ￥240.
		int tile = Integer.parseInt(text(order.dayTwoPrice).substring(1));
		assertEquals("￥" + (tile * 2 - 10), text(order.priceTextView));
		assertEquals("￥" + tile * 2, text(order.price2));
		// A calendar day 5 ahead replaces the tile's price. Its unit price then drives both the
		// per-ticket fee and the discounted total.
		int unit = Integer.parseInt(pickCalendarDay(order, 5).substring(1));
		assertEquals("￥" + unit + "/份", text(order.childFee));
		assertEquals("￥" + (unit * 2 - 10), text(order.priceTextView));

		order.confirm.performClick();
		waitFor("the pay sheet", () -> PayUtils.sPayView != null && PayUtils.sPayView.getParent() != null
				&& order.findViewById(R.id.tv_pay_price) != null);
		// The pay sheet formats the same total with one decimal, such as "￥230.0".
		assertEquals("￥" + (unit * 2 - 10) + ".0", text((TextView) order.findViewById(R.id.tv_pay_price)));
		JSONObject stored = storedOrder(order);
		// The stored order keeps the whole-number price, the calendar date shown on screen, a
		// quantity of 2, and the second traveller's name at index 1.
		assertEquals(String.valueOf(unit * 2 - 10), stored.getString("price"));
		assertEquals(text(order.dayOtherText), stored.getString("date"));
		assertEquals("2", stored.getString("number"));
		assertEquals("ZHANG SAN 1", stored.getJSONObject("ctripmp").getJSONArray("passenger").getJSONObject(1).getString("ename"));
	}

	@Test
	public void railTicketTakesItsPassengerForms() throws Exception {
		// In this flow the passenger forms come from the loaded product rather than from the
		// quantity.
		final TicketOrderActivity order = order(503);
		// The forms arrive asynchronously in a private field, read by reflection until it holds at
		// least one entry.
		waitFor("the passenger forms", () -> !((List<?>) ReflectionHelpers.getField(order, "childsList")).isEmpty());
		assertEquals("未填写", text(order.chuXingInfo));
		// The first date tile is shown as not bookable for this product.
		assertEquals("不可定", text(order.dayOnePrice));
		order.name.setText("李四");
		order.phone.setText("13900139000");
		order.dayTwoLayout.performClick();

		order.chuXingLayout.performClick();
		Intent travellers = shadowOf(order).getNextStartedActivityForResult().intent;
		TicketGaoTiePeopleActivity people = Robolectric.buildActivity(TicketGaoTiePeopleActivity.class, travellers).setup().get();
		ViewGroup fields = (ViewGroup) people.listView.getAdapter().getView(0, null, people.listView).findViewById(R.id.list_input_layout);
		// A null entry marks a field filled through its picker dialog, by pressing that dialog's
		// 确定 button, instead of by typing.
		String[] values = {"LI SI", "E1234567", null, "13900139000"};
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				fields.getChildAt(i).findViewById(R.id.select_layout).performClick();
				Dialog picker = ShadowDialog.getLatestDialog();
				ArrayList<View> ok = new ArrayList<>();
				picker.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
				ok.get(0).performClick();
			} else {
				EditText edit = (EditText) fields.getChildAt(i).findViewById(R.id.tv_ming_value);
				edit.setText(values[i]);
				// The focus-loss listener is called by hand, because setText alone moves no focus
				// and the form is expected to take the value when focus leaves.
				edit.getOnFocusChangeListener().onFocusChange(edit, false);
			}
		}
		people.sureBtn.performClick();
		// Unlike the first test, the people screen's own result intent is forwarded here.
		shadowOf(order).receiveResult(travellers, Activity.RESULT_OK, shadowOf(people).getResultIntent());
		assertEquals("已填写", text(order.chuXingInfo));

		order.confirm.performClick();
		waitFor("the pay sheet", () -> order.findViewById(R.id.tv_pay_price) != null);
		JSONObject stored = storedOrder(order);
		assertEquals("LI SI", stored.getJSONObject("ctripmp").getJSONArray("passenger").getJSONObject(0).getString("ename"));
		// The pay sheet's amount is checked against the saved price plus ".0", so screen and
		// stored order must agree.
		assertEquals("￥" + stored.getString("price") + ".0", text((TextView) order.findViewById(R.id.tv_pay_price)));
	}
}
