/*
 * Tests the product search screen by reading its fields directly: the first and next page, keyword
 * search, the ticket category, the price sort, a destination chosen from three chained lists, and
 * a row opening its detail. Each filter replaces mData, so the test waits for each expected size
 * or first id. waitForAnswer also waits for the loading dialog to close, for the case where the
 * expected size would already match the previous answer.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J28: product search by keyword, category, sort and destination, and the next page. */
public class TicketActivityTest extends AppTestCase {

	/**
	 * Passes a freshly built row view together with the position, so a listener that reads the
	 * clicked view gets one.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/**
	 * Requires that a loading dialog has been shown, since getLatestDialog returns null when none
	 * has.
	 */
	private static void waitForAnswer() throws Exception {
		waitFor("the search answer", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keywordCategorySortDestinationAndNextPage() throws Exception {
		final TicketActivity activity = Robolectric.buildActivity(TicketActivity.class).setup().get();
		// The first page holds 20 products. Pulling up moves pageNum to 2 at once, and the answer
		// brings the count to 21 with 501 still first, so the page was appended.
		waitFor("the products", () -> activity.mData.size() == 20);
		GlobalActivityTest.pullUp(activity.list);
		assertEquals(2, activity.pageNum);
		waitForAnswer();
		assertEquals(21, activity.mData.size());
		assertEquals(501, activity.mData.get(0).getId());

		activity.mSearchCity.setText("东京");
		activity.mSearchCity.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the keyword's products", () -> activity.mData.size() == 4);

		activity.mSearchCity.setText("");
		activity.ticket_layout.performClick();
		activity.sortWindow.getContentView().findViewById(R.id.type_menpiao_layout).performClick();
		assertEquals("景点门票", activity.ticket.getText().toString());
		// the keyword's answer had 4 rows too: the category's answer is awaited before the sort
		waitForAnswer();
		waitFor("the tickets", () -> activity.mData.size() == 4);
		activity.sort.performClick();
		activity.sortRightWindow.getContentView().findViewById(R.id.type_price_highlow).performClick();
		// Sorting by price from high to low puts 502 first and 501 fourth among the four tickets.
		waitFor("the dearest first", () -> activity.mData.get(0).getId() == 502);
		assertEquals(501, activity.mData.get(3).getId());

		activity.destinationLayout.performClick();
		// The zhou, country and city lists are clicked in order at positions 0, 1 and 0; the last
		// click sets the destination to 曼谷 and leaves one product.
		click((ListView) activity.destionView.findViewById(R.id.zhou), 0);
		click((ListView) activity.destionView.findViewById(R.id.country), 1);
		click((ListView) activity.destionView.findViewById(R.id.city), 0);
		assertEquals("曼谷", activity.destination.getText().toString());
		waitFor("Bangkok's tickets", () -> activity.mData.size() == 1);

		ListView rows = activity.list.getRefreshableView();
		// Position 1 is clicked because the refreshable view's adapter counts a header row at 0,
		// so the single product, 504, sits at 1.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Intent detail = nextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(504, detail.getIntExtra("itemId", 0));
	}
}
