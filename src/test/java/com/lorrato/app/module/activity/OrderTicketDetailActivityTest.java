/*
 * Checks the ticket order detail screen, using the open and started helpers of
 * OrderDetailActivityTest after the seeded login. Order 3 lists two travellers, loads
 * recommendations, and its buttons open the review page and the timeline; order 1 opens the
 * itinerary PDF and chat room_1001.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.OrderDetailActivityTest.open;
import static com.lorrato.app.module.activity.OrderDetailActivityTest.started;
import static com.lorrato.app.module.activity.SystemMsgActivityTest.login;
import static com.lorrato.app.module.fragment.ScheduleFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.chat.ui.ChatActivity;
import com.lorrato.backend.BackendServer;

import org.junit.Test;

/** J34: the ticket order detail: travellers, recommendations, review, itinerary PDF and chat. */
public class OrderTicketDetailActivityTest extends AppTestCase {

	@Test
	public void ticketDetailShowsEveryTravellerAndOpensItsPages() throws Exception {
		login();
		// open returns only after the order number shows, so the traveller rows are asserted at
		// once, while the recommendations load later and are awaited.
		final OrderTicketDetailActivity ticket = open(OrderTicketDetailActivity.class, 3);
		ViewGroup travellers = (ViewGroup) ticket.findViewById(R.id.layout_chuxing_info);
		assertEquals(2, travellers.getChildCount());
		assertEquals("英文姓名 ZHANG SAN", text(travellers.getChildAt(0), R.id.name));
		assertEquals("英文姓名 LI SI", text(travellers.getChildAt(1), R.id.name));
		final ViewGroup recommended = (ViewGroup) ticket.findViewById(R.id.tuijian_layout);
		waitFor("the recommendations", () -> recommended.getChildCount() > 0);
		ticket.findViewById(R.id.btn_right).performClick();
		assertTrue(nextStartedActivity().getStringExtra("key_web_url").contains("review/add/id/3.html"));
		ticket.findViewById(R.id.layout_detail_top).performClick();
		assertEquals(DynamicActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		OrderTicketDetailActivity paid = open(OrderTicketDetailActivity.class, 1);
		paid.findViewById(R.id.order_sure_btn).performClick();
		Intent pdf = nextStartedActivity();
		assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
		// The expected URL starts from the BackendServer.SERVER_PROPERTY system property, so the
		// check follows whichever server base the run sets.
		assertEquals(System.getProperty(BackendServer.SERVER_PROPERTY) + "img/trip-1.pdf", pdf.getStringExtra("fileUrl"));
		paid.findViewById(R.id.sidao_chat_layout).performClick();
		// started() waits for the chat intent rather than assuming it is queued already.
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("room_1001", chat.getStringExtra("userId"));
	}
}
