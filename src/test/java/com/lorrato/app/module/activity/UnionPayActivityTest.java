/*
 * Checks that paying a parent order covers all of its child orders through the shared pay sheet.
 * The test opens order 4 and waits for the 900 total and two rows, then pays once by Alipay and
 * once by WeChat on the static PayUtils sheet. It then opens a child order to see it still unpaid.
 * Leaving by the back arrow, it opens another order's sheet. Toast and log state is reset between
 * the steps, so each check sees only its own attempt.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.OrderDetailActivityTest.open;
import static com.lorrato.app.module.activity.SystemMsgActivityTest.login;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.row;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.util.PayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J36: child orders paid together through the pay sheet; Alipay ends unpaid, WeChat needs its app; a new sheet pays as it ticks. */
public class UnionPayActivityTest extends AppTestCase {

	@Test
	public void childOrdersPayTheirTotalAndStayUnpaid() throws Exception {
		login();
		// Order 4 is opened as the parent whose child orders are listed.
		final UnionPayActivity activity = Robolectric.buildActivity(UnionPayActivity.class,
				new Intent().putExtra("key_order_id", 4)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The wait matches on "900" first, so the exact label check below does not race the load.
		waitFor("the total", () -> text(activity.findViewById(android.R.id.content), R.id.tv_totalmoney).contains("900"));
		assertEquals("总价:￥900", text(activity.findViewById(android.R.id.content), R.id.tv_totalmoney));
		assertEquals("大阪环球影城 一日券 电子票", text(row(list, 0), R.id.tv_trip_title));
		assertEquals("关西国际机场接机", text(row(list, 1), R.id.tv_trip_title));

		activity.findViewById(R.id.tv_sure_pay).performClick();
		// The pay sheet is reached through the static PayUtils.sPayView rather than the activity,
		// and shows the total with one decimal.
		assertEquals("￥900.0", text(PayUtils.sPayView, R.id.tv_pay_price));
		PayUtils.sPayView.findViewById(R.id.btn_pay).performClick();
		// In this environment the Alipay attempt ends with the failure toast.
		waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// The reset makes the later null toast check cover only the WeChat attempt.
		ShadowToast.reset();
		PayUtils.sPayView.findViewById(R.id.layout_wepay).performClick();
		assertEquals(View.VISIBLE, PayUtils.sPayView.findViewById(R.id.pay_tag_wepay).getVisibility());
		PayUtils.sPayView.findViewById(R.id.btn_pay).performClick();
		// The latest dialog right after the pay click is the progress dialog; its closing marks
		// the end of the WeChat order request.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("the WeChat order", () -> !progress.isShowing());
		// no WeChat app here: the SDK refuses to send the pay request, and the sheet stays without a message
		boolean refused = false;
		// The |= keeps the flag true if any SDK log line starts with "sendReq failed".
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
			refused |= log.msg.startsWith("sendReq failed");
		}
		assertTrue(refused);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());
		assertEquals(View.VISIBLE, PayUtils.sPayView.getVisibility());

		// Child order 5 still shows the awaiting-payment status after both attempts.
		OrderDetailActivity child = open(OrderDetailActivity.class, 5);
		assertEquals("等待您的付款~", text(child.getWindow().getDecorView(), R.id.tv_order_status));

		// left by the back arrow with WeChat picked: another order's new sheet ticks Alipay and pays with it
		activity.findViewById(R.id.img_back).performClick();
		// The log is cleared so the final emptiness check covers only the next payment.
		ShadowLog.clear();
		open(OrderDetailActivity.class, 2).findViewById(R.id.btn_right).performClick();
		// The new sheet has Alipay ticked even though WeChat was picked last.
		assertEquals(View.VISIBLE, PayUtils.sPayView.findViewById(R.id.pay_tag_alipay).getVisibility());
		PayUtils.sPayView.findViewById(R.id.btn_pay).performClick();
		final Dialog paying = ShadowDialog.getLatestDialog();
		waitFor("the Alipay order", () -> !paying.isShowing());
		// No WeChat SDK log lines appear, so this payment never went through the WeChat API.
		assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
	}
}
