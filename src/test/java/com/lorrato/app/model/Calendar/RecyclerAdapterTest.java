package com.lorrato.app.model.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The price calendar: months from the first to the last price date, days under their weekday, prices on their day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RecyclerAdapterTest {

	private RecyclerView mList;

	/** The text shown in a month's cell: the day, then its price. */
	private String cell(int month, int index) {
		RecyclerView days = (RecyclerView) mList.findViewHolderForAdapterPosition(month).itemView.findViewById(R.id.month_days);
		View cell = days.getLayoutManager().findViewByPosition(index);
		return ((TextView) cell.findViewById(R.id.day)).getText() + "|" + ((TextView) cell.findViewById(R.id.subday)).getText();
	}

	private void click(int month, int index) {
		RecyclerView days = (RecyclerView) mList.findViewHolderForAdapterPosition(month).itemView.findViewById(R.id.month_days);
		days.getLayoutManager().findViewByPosition(index).performClick();
	}

	/** Shows the months in a list with their prices, 31 December 2024 as today; tapped dates go into picked. */
	private RecyclerAdapter show(List<CalendarBean> months, HashMap<String, String> prices, final List<String> picked) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RecyclerAdapter adapter = new RecyclerAdapter(activity, months, bean -> picked.add(bean.getDateStr()));
		mList = new RecyclerView(activity);
		mList.setLayoutManager(new LinearLayoutManager(activity));
		mList.setAdapter(adapter);
		activity.setContentView(mList);
		adapter.updateForPrice(prices, "2024-12-31");
		shadowOf(Looper.getMainLooper()).idle();
		return adapter;
	}

	@Test
	public void monthsAcrossNewYearPlaceDaysUnderWeekdaysWithTheirPrices() {
		final List<String> picked = new ArrayList<>();
		HashMap<String, String> prices = new HashMap<>();
		prices.put("2024-12-30", "680");
		prices.put("2024-12-31", "720");
		prices.put("2025-01-01", "0");
		RecyclerAdapter adapter = show(CalendarUtils.initData("2024-12-30", "2025-01-02"), prices, picked);

		assertEquals(2, adapter.getItemCount());
		// 1 December 2024 is a Sunday (first column), 1 January 2025 a Wednesday (fourth column)
		assertEquals("1|", cell(0, 0));
		assertEquals("29|", cell(0, 28));
		assertEquals("今天|￥680", cell(0, 29));
		assertEquals("31|￥720", cell(0, 30));
		assertEquals("|", cell(1, 2));
		assertEquals("1|￥0", cell(1, 3));
		assertEquals("2|", cell(1, 4));

		click(0, 28);
		click(1, 3);
		click(0, 30);
		click(1, 4);
		assertEquals("[2024-12-31, 2025-01-02]", picked.toString());
	}

	@Test
	public void cellsShownAgainForAnotherMonthKeepNoOldPriceOrDay() {
		List<CalendarBean> months = CalendarUtils.initData("2024-12-01", "2024-12-31");
		final List<String> picked = new ArrayList<>();
		HashMap<String, String> prices = new HashMap<>();
		for (int day = 1; day <= 31; day++) {
			prices.put(String.format("2024-12-%02d", day), "680");
		}
		RecyclerAdapter adapter = show(months, prices, picked);
		assertEquals("今天|￥680", cell(0, 0));

		// The list is refilled in place with another product's month, as the order screen does
		months.clear();
		months.addAll(CalendarUtils.initData("2025-01-01", "2025-01-31"));
		HashMap<String, String> next = new HashMap<>();
		next.put("2025-01-02", "720");
		adapter.updateForPrice(next, "");
		shadowOf(Looper.getMainLooper()).idle();
		// 1 January 2025 is a Wednesday: three blank cells, then the days, then one blank cell
		for (int i = 0; i < 35; i++) {
			String day = i < 3 || i > 33 ? "" : i == 3 ? "今天" : String.valueOf(i - 2);
			assertEquals(day + (i == 4 ? "|￥720" : "|"), cell(0, i));
			click(0, i);
		}
		// Only the 31 days of January answer a tap
		assertEquals(31, picked.size());
		assertEquals("2025-01-01", picked.get(0));
	}
}
