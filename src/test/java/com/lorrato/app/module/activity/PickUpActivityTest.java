/*
 * Drives the pick-up flow across screens by hand: each launched intent is taken with
 * nextStartedActivity and used to build the next activity. Results travel back through pick, which
 * copies a picker's result code and data into its caller. The first test picks a flight by number
 * and date and covers both validation toasts. The second switches to drop-off and chooses
 * departure and landing cities through SelectCityActivity. In both tests the flight comes back as
 * JSON text containing flightNo MU523, and the static helpers are open to other tests.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J23: a flight is picked by number and date and comes back to the pick-up screen. */
public class PickUpActivityTest extends AppTestCase {

	@Test
	public void picksFlightByNumberAndDate() throws Exception {
		// Search is pressed first with no number and then with a number but no date, so each
		// validation toast is checked before the real search.
		PickUpActivity pickUp = Robolectric.buildActivity(PickUpActivity.class).setup().get();
		pickUp.findViewById(R.id.layout_choose_airplane).performClick();
		ChooseAirplaneActivity choose = Robolectric.buildActivity(ChooseAirplaneActivity.class, nextStartedActivity()).setup().get();
		choose.findViewById(R.id.btn_search).performClick();
		assertEquals("航班号不能为空", ShadowToast.getTextOfLatestToast());
		type(choose, R.id.air_plane_id_value, "MU523");
		choose.findViewById(R.id.btn_search).performClick();
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.layout_choose_location).performClick();
		pickTomorrow();
		choose.findViewById(R.id.btn_search).performClick();

		AirplaneNoListActivity flights = Robolectric.buildActivity(AirplaneNoListActivity.class, nextStartedActivity()).setup().get();
		// Results climb one level at a time: the flight list's row reaches the choose screen,
		// which finishes, and its own result then reaches the pick-up screen.
		pick(flights, choose);
		assertTrue(choose.isFinishing());
		pick(choose, pickUp);
		String info = ((TextView) pickUp.findViewById(R.id.air_plane_id_value)).getText().toString();
		assertTrue(info, info.contains("\"flightNo\":\"MU523\""));
	}

	@Test
	public void picksDropOffFlightByCities() throws Exception {
		PickUpActivity pickUp = Robolectric.buildActivity(PickUpActivity.class).setup().get();
		// The drop-off radio is selected first, which makes the drop-off row and the
		// air_plane_id_song_value field the ones used.
		pickUp.findViewById(R.id.radiobutton_song).performClick();
		pickUp.findViewById(R.id.layout_choose_airplane_song).performClick();
		ChooseAirplaneActivity choose = Robolectric.buildActivity(ChooseAirplaneActivity.class, nextStartedActivity()).setup().get();
		// radiobutton_city switches the search to departure and landing cities, the two rows that
		// selectCity then fills.
		choose.findViewById(R.id.radiobutton_city).performClick();
		selectCity(choose, R.id.layout_choose_airplane_city, "上海");
		selectCity(choose, R.id.layout_city_down, "东京");
		assertEquals("东京", ((TextView) choose.findViewById(R.id.jiangluo_city_value)).getText().toString());
		choose.findViewById(R.id.layout_choose_date_song).performClick();
		pickTomorrow();
		choose.findViewById(R.id.btn_search).performClick();

		AirplaneNoListActivity flights = Robolectric.buildActivity(AirplaneNoListActivity.class, nextStartedActivity()).setup().get();
		pick(flights, choose);
		pick(choose, pickUp);
		String info = ((TextView) pickUp.findViewById(R.id.air_plane_id_song_value)).getText().toString();
		assertTrue(info, info.contains("\"flightNo\":\"MU523\""));
	}

	/**
	 * Opens the city picker from the given row and waits for more than one row, so the full list
	 * has loaded. It then filters by name through the search action and waits for exactly one row,
	 * so pick's first-row tap selects that city.
	 */
	static void selectCity(Activity choose, int row, String name) throws Exception {
		choose.findViewById(row).performClick();
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, nextStartedActivity()).setup().get();
		final ListView list = (ListView) cities.findViewById(R.id.list);
		waitFor("the cities", () -> list.getAdapter().getCount() > 1);
		type(cities, R.id.editText, name);
		((EditText) cities.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(name, () -> list.getAdapter().getCount() == 1);
		pick(cities, choose);
	}

	/**
	 * Treats the latest dialog as the date picker the preceding click opened and sets it one day
	 * ahead; Calendar.add rolls the month and year over, so 31 December becomes 1 January. It then
	 * confirms and idles the main looper so the button's callback runs before the caller
	 * continues.
	 */
	public static void pickTomorrow() {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first row of the picker's list (once loaded) and hands its result back to the caller. */
	public static void pick(Activity picker, Activity caller) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.list);
		// When the picker has no R.id.list view, no row is tapped and only the result already set
		// is forwarded.
		if (list != null) {
			waitFor("the rows", () -> list.getAdapter().getCount() > 0);
			shadowOf(list).performItemClick(0);
		}
		// Passes the picker's result code and data to the caller's onActivityResult through its
		// shadow, as the framework would when the picker finishes.
		shadowOf(caller).receiveResult(new Intent(caller, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
